/*
 * Holds one field's validation rules and checks a mapped view's text against them, throwing
 * ParamException with a localized message at the first rule that fails. Rules come from XML
 * attributes through init or from ValidAnnotation on public fields through findValidViewByField,
 * while findValidView gathers rules that views already carry. The two collectors add only enabled
 * rules to an IValidArr. valid runs its checks in a fixed order: emptiness, length, regular
 * expressions, equality with another view, then a numeric or date range chosen by type. Linked
 * min, max and equal views are found under a content view on first use and cached.
 */
package data;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation.ValidAnnotation;

import com.hugh.clibrary.R;

import exception.ParamException;

import interfaces.IView.IMapping;
import interfaces.IView.IValid;
import interfaces.IView.IValidArr;

import java.lang.reflect.Field;
import java.util.Date;

import obj.CApplication;

import utils.ConvertUtil;
import utils.DateUtil;
import utils.LogUtil;
import utils.RegularUtil;

/**
 * 验证与映射工具类
 *
 *           检查控件
 *
 */
public class Valid {

    /**
     * 验证id
     */
    public int id;

    /**
     * 字段名
     */
    public String name = "";

    /**
     * 映射view
     */
    public IMapping view;


    /**
     * 类型
     */
    public ValidAnnotation.Type type = ValidAnnotation.Type.String;

    /**
     * 是否为空
     */
    public boolean empty = true;

    /**
     * 是否开启检查
     */
    public boolean enable = false;

    /**
     * 提示
     */
    public String hint = "";

    /**
     * 最小值
     * 与最小值控件其中之一即可
     * 可在初始化的时候根据ID寻找控件赋值
     *
     * 设置最大最小值必须设置类型
     */
    public String min;

    /**
     * 最小值控件ID
     *
     */
    public int minViewId;

    /**
     * 最小值控件
     */
    private IMapping minVW;

    /**
     * 最大值
     *
     * 设置最大最小值必须设置类型
     *
     */
    public String max;

    /**
     * 最大值控件ID
     */
    public int maxViewId;

    /**
     * 最大值视图
     */
    private IMapping maxVW;

    /**
     * 等于某个控件的值
     */
    public int equalViewId;

    /**
     * 等于控件
     */
    private IMapping equalVW;

    /**
     * 日期格式
     * 如yyyyMMdd  HHmmss
     * 在日期类型才要设
     */
    public String format;

    /**
     * 最大长度，中文字符为1个字符
     */
    public long maxLength = -1;

    /**
     * 最小长度
     */
    public long minLength = -1;

    /**
     * 正则表达式
     * 可跟多个，匹配其中之一即通过
     */
    public String[] regular;

    /**
     * Only the mapping view is set here; every rule keeps its field default: type String, empty
     * allowed, checking off, and lengths of -1, which valid reads as no limit.
     */
    public Valid(IMapping view){
        this.view = view;
    }

    /**
     * Returns null when the view is drawn in the layout editor, so no rule exists in preview.
     * Otherwise the view must implement IMapping or the cast throws.
     */
    public static Valid init(Context c,AttributeSet attrs,View view){

        Valid valid = null;
        if(!view.isInEditMode()){
            valid = new Valid((IMapping) view);
            valid.id = view.getId();
            // The TypedArray is read in full before recycle at the end; reading after recycle is
            // not allowed.
            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.ValidAttrs);
            valid.enable = ta.getBoolean(R.styleable.ValidAttrs_valid_enable,false);
            valid.empty = ta.getBoolean(R.styleable.ValidAttrs_valid_empty,true);
            // The stored int is turned into a Type by keyOf, with String's value as the default
            // when the attribute is absent.
            valid.type = ValidAnnotation.Type.keyOf(ta.getInt(R.styleable.ValidAttrs_valid_type, ValidAnnotation.Type.String.value));
            // Name, hint and regular are string resource ids read with a default of -1, so a
            // missing attribute leaves the field default untouched.
            int id = ta.getResourceId(R.styleable.ValidAttrs_valid_name,-1);
            if(id > -1){
                valid.name = c.getString(id);
            }
            // A missing link id stays -1, and findViewById returns null for that id, so the
            // matching bound is then taken from min or max text instead.
            valid.minViewId = ta.getResourceId(R.styleable.ValidAttrs_valid_minViewId,-1);
            valid.maxViewId = ta.getResourceId(R.styleable.ValidAttrs_valid_maxViewId,-1);
            valid.equalViewId = ta.getResourceId(R.styleable.ValidAttrs_valid_equalViewId,-1);
            valid.min = ta.getString(R.styleable.ValidAttrs_valid_min);
            valid.max = ta.getString(R.styleable.ValidAttrs_valid_max);
            valid.format = ta.getString(R.styleable.ValidAttrs_valid_format);
            id = ta.getResourceId(R.styleable.ValidAttrs_valid_hint,-1);
            if(id > -1){
                valid.hint = c.getString(id);
            }
            // Getting -1 for a missing length keeps "no limit", since valid tests these only when
            // they are above zero.
            valid.minLength = ta.getInteger(R.styleable.ValidAttrs_valid_minLength,-1);
            valid.maxLength = ta.getInteger(R.styleable.ValidAttrs_valid_maxLength,-1);
            id = ta.getResourceId(R.styleable.ValidAttrs_valid_regular,-1);
            if(id > -1){
                // XML can give only one pattern; the annotation path can supply several.
                valid.regular = new String[]{c.getString(id)};
            }
            ta.recycle();
        }

        return valid;
    }

    /**
     * 获取最小值控件
     */
    public IMapping getMinVW(View v){

        // The view found under v on the first call is cached, so later calls ignore v. A null
        // result is not cached, so a missing view is searched for again on each call. A found view
        // that is not an IMapping throws ClassCastException.
        IMapping vw;
        if(minVW != null){
            vw = minVW;
        }
        else{
            minVW = (IMapping) v.findViewById(minViewId);
            vw = minVW;
        }

        return vw;
    }

    /**
     * 获取最大值控件
     */
    public IMapping getMaxVW(View v){

        // Same lazy lookup and caching as getMinVW, keyed by maxViewId.
        IMapping vw;

        if(maxVW !=null){
            vw = maxVW;
        }
        else{
            maxVW = (IMapping) v.findViewById(maxViewId);
            vw = maxVW;
        }


        return vw;
    }

    /**
     * 获取相等控件
     */
    public IMapping getEqualVW(View v){
        // Same lazy lookup and caching as getMinVW, keyed by equalViewId.
        IMapping vw;

        if(equalVW !=null){
            vw = equalVW;
        }
        else{
            equalVW = (IMapping) v.findViewById(equalViewId);
            vw = equalVW;
        }

        return vw;
    }

    /**
     * 查找并初始化所有需要检查的控件
     * @param view
     * @param list
     */
    public static void findValidView(ViewGroup view,IValidArr list){

        // Walks the tree depth first. A child that is a ViewGroup is only searched, never tested
        // itself, so a rule-carrying view that is also a ViewGroup is not added.
        int count = view.getChildCount();
        for(int i = 0;i <count;i++){
            View v = view.getChildAt(i);
            Class clazz = v.getClass();
            if(ViewGroup.class.isAssignableFrom(clazz)){
                findValidView((ViewGroup) v, list);
            }
            else if(IMapping.class.isAssignableFrom(clazz) && IValid.class.isAssignableFrom(clazz)){
                IValid vv = (IValid) v;
                // Views whose rule has enable false are skipped, so only rules switched on in XML
                // reach the list.
                if(vv.getValid().enable) {
                    list.addValid(vv.getValid());
                }
            }
        }

    }

    /**
     * 查找并初始化所有需要检查的控件
     * @param object
     * @param list  检查数组
     */
    public static void findValidViewByField(Object object, IValidArr list){
        //获取所有public字段
        Field[] fields = object.getClass().getFields();

        // Empty argument-type and argument arrays for the no-argument reflective calls below.
        Class[] cs = new Class[0];
        Object[] os = new Object[0];

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // A null field value makes obj.getClass() throw; the catch below logs it and moves
                // on to the next field.
                Object obj = field.get(object);
                if (field.isAnnotationPresent(ValidAnnotation.class) && IValid.class.isAssignableFrom(obj.getClass())) {
                    ValidAnnotation vf = field.getAnnotation(ValidAnnotation.class);
                    // Each annotation element is read by calling the method of the same name on
                    // the annotation instance's class.
                    Class<?> clazz = vf.getClass();
                    Valid va = new Valid((IMapping) obj);
                    // The field value must also be a View, since its id is read through that cast.
                    va.id = ((View) obj).getId();
                    va.type = (ValidAnnotation.Type) clazz.getDeclaredMethod("type", cs).invoke(vf, os);
                    va.empty = (boolean) clazz.getDeclaredMethod("empty", cs).invoke(vf, os);
                    // name and hintId hold string resource ids; a value of -1 or less keeps the
                    // empty default.
                    int id = (int) clazz.getDeclaredMethod("name",cs).invoke(vf,os);
                    if(id > -1){
                        va.name = CApplication.appContext.getString(id);
                    }
                    va.minViewId = (int) clazz.getDeclaredMethod("minViewId",cs).invoke(vf,os);
                    va.maxViewId = (int) clazz.getDeclaredMethod("maxViewId",cs).invoke(vf,os);
                    va.equalViewId = (int) clazz.getDeclaredMethod("equalViewId",cs).invoke(vf,os);
                    va.min = (String) clazz.getDeclaredMethod("min",cs).invoke(vf,os);
                    va.max = (String) clazz.getDeclaredMethod("max",cs).invoke(vf,os);
                    va.format = (String) clazz.getDeclaredMethod("format",cs).invoke(vf,os);
                    id = (int) clazz.getDeclaredMethod("hintId",cs).invoke(vf,os);
                    if(id > -1){
                        va.hint = CApplication.appContext.getString(id);
                    }
                    va.minLength = (long) clazz.getDeclaredMethod("minLength",cs).invoke(vf,os);
                    va.maxLength = (long) clazz.getDeclaredMethod("maxLength",cs).invoke(vf,os);
                    va.regular = (String[]) clazz.getDeclaredMethod("regular",cs).invoke(vf,os);

                    // Annotation-built rules are always enabled, unlike XML rules, which default
                    // to off.
                    va.enable = true;
                    list.addValid(va);
                }
            }
            catch (Exception e){
                LogUtil.printStackTrace(Valid.class,e);
            }
        }
    }

    /**
     * 获取值并校验
     * @param contentView
     * @param valid
     * @throws ParamException
     */
    public static void valid(View contentView,Valid valid){

        // A disabled rule passes without reading the view's value.
        if(valid.enable) {
            String name = valid.name;
            String value = valid.view.getMappingValue();

            // An empty value fails here only when empty is false. Otherwise it goes on, and a
            // positive minLength still rejects it: empty allowed, minLength 2, value "" fails at
            // the too-short check.
            if(!valid.empty && TextUtils.isEmpty(value)) {
                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_empty, name));
            }
            // Equal positive bounds mean an exact length: minLength = maxLength = 6 and value
            // "12345" gives str_valid_length_must. Length counts Java chars, so a Chinese
            // character counts as one.
            if(valid.minLength == valid.maxLength && valid.minLength > 0 && valid.minLength != value.length()) {
                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_length_must, name, "" + valid.minLength));
            }
            // Too short; the message names both bounds when a positive max is set. Example: min 2,
            // max 8, value "a" gives str_valid_length_between.
            if(valid.minLength > 0 && valid.minLength > value.length()) {
                if(valid.maxLength > 0){
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_length_between, name, "" + valid.minLength, "" + valid.maxLength));
                }else{
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_length_min, name,"" + valid.minLength));
                }
            }
            // Too long; the message names both bounds only when a positive min is set, otherwise
            // just the maximum.
            if(valid.maxLength > 0 && valid.maxLength < value.length()) {
                if(valid.minLength > 0){
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_length_between, name, "" + valid.minLength, "" + valid.maxLength));
                }else{
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_length_max, name,"" + valid.maxLength));
                }
            }
            // Only the first entry is tested for emptiness; a null array or an empty first entry
            // turns pattern checking off.
            if (null != valid.regular && !valid.regular[0].equals("")) {
                boolean result = false;
                // The value passes if any pattern matches the whole string. Once result is true,
                // the short-circuit skips the remaining patterns.
                for(String reg:valid.regular) {
                    switch (reg) {
                        // 身份证号交由专用校验
                        case "/^(\\d{18,18}|\\d{15,15}|\\d{17,17}x)$/":
                            if (result || RegularUtil.isIDCard(value)) {
                                result = true;
                            }
                            break;
                        default:
                            if (result || value.matches(reg)) {
                                result = true;
                            }
                            break;
                    }
                }

                // No pattern matched, so one message covers every listed pattern.
                if (!result) {
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_regular, name));
                }
            }

            // The strings must be exactly equal. The message uses the other view's rule name when
            // it carries a rule, otherwise an empty name.
            IMapping vw = valid.getEqualVW(contentView);
            if(vw != null){
                if(!vw.getMappingValue().equals(value)) {
                    String str = "";
                    if(IValid.class.isAssignableFrom(vw.getClass())){
                        str = ((IValid)vw).getValid().name;
                    }
                    throw new ParamException(CApplication.appContext.getString(R.string.str_valid_equal, valid.name, str));
                }
            }

            // Both bound views are looked up here even for types that do not use them, which fills
            // their caches.
            IMapping minV = valid.getMinVW(contentView);
            IMapping maxV = valid.getMaxVW(contentView);

            //类型
            switch (valid.type){
                // The Value case turns the value and both bounds into doubles before comparing
                // them.
                case Value:
                    // A missing or unparsable min becomes Double.MAX_VALUE and a missing max
                    // becomes -Double.MAX_VALUE; these are the "no bound" markers tested below.
                    // Example: min "1", no max, value "0" fails with str_valid_min.
                    double min,max;
                    if(minV != null){
                        min = ConvertUtil.getDouble(minV.getMappingValue(), Double.MAX_VALUE);
                    }
                    else{
                        min = ConvertUtil.getDouble(valid.min,Double.MAX_VALUE);
                    }
                    if(maxV != null){
                        max = ConvertUtil.getDouble(maxV.getMappingValue(),-Double.MAX_VALUE);
                    }
                    else{
                        max = ConvertUtil.getDouble(valid.max,-Double.MAX_VALUE);
                    }

                    // Bounds can be equal only when both are set, since the no-bound markers
                    // differ. Then the value must equal them: min = max = 5 and value "5.0"
                    // passes, "6" fails with str_valid_must and "5.0".
                    if(min == max){
                        if(ConvertUtil.getDouble(value,Double.MIN_VALUE) != min){
                            throw new ParamException(CApplication.appContext.getString(R.string.str_valid_must, name, min + ""));
                        }
                    }
                    else if(min < Double.MAX_VALUE && ConvertUtil.getDouble(value,Double.MIN_VALUE) < min){
                        if(max == -Double.MAX_VALUE){
                            throw new ParamException(CApplication.appContext.getString(R.string.str_valid_min, name, min + ""));
                        }
                        else{
                            throw new ParamException(CApplication.appContext.getString(R.string.str_valid_between, name, min + "", max + ""));
                        }
                    }
                    else if(max > -Double.MAX_VALUE && ConvertUtil.getDouble(value,Double.MAX_VALUE) > max) {
                        if(min == Double.MAX_VALUE){
                            throw new ParamException(CApplication.appContext.getString(R.string.str_valid_max, name, max + ""));
                        }
                        else{
                            throw new ParamException(CApplication.appContext.getString(R.string.str_valid_between, name,min + "",max+""));
                        }
                    }
                    break;
                // Dates are parsed with the rule's format; linked views and literal bounds go
                // through different DateUtil parsers.
                case Date:
                    String format = valid.format;
                    Date minDate,maxDate;

                    if(minV != null){
                        minDate = DateUtil.stringTryToDate(format,minV.getMappingValue());
                    }
                    else{
                        // The literal "now" takes the current date from DateUtil at the moment of
                        // checking, not when the rule was built.
                        if(valid.min != null && "now".equals(valid.min)){
                            minDate = DateUtil.getCurrentDate();
                        }
                        else{
                            minDate = DateUtil.stringToDate(format,valid.min);
                        }

                    }
                    if(maxV != null){
                        maxDate = DateUtil.stringTryToDate(format,maxV.getMappingValue());
                    }
                    else{
                        if(valid.max != null && "now".equals(valid.max)){
                            maxDate = DateUtil.getCurrentDate();
                        }
                        else{
                            maxDate = DateUtil.stringToDate(format,valid.max);
                        }
                    }
                    // The value is parsed with the same format as the bounds, so they compare on
                    // one scale.
                    Date date = DateUtil.stringToDate(format, value);

                    // A value that does not parse with the format fails with str_valid_date; an empty
                    // one got here only if allowed. Before and after are strict, so a date equal to
                    // a bound passes.
                    if (date != null){
                        // Bounds in messages are formatted back with the rule's format, so the
                        // user sees them in the same layout as their input.
                        if(minDate != null && date.before(minDate)){
                            if(maxDate == null) {
                                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_min, name,DateUtil.formatDate(format,minDate)));
                            }
                            else{
                                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_between, name, DateUtil.formatDate(format, minDate), DateUtil.formatDate(format, maxDate)));
                            }
                        }
                        else if(maxDate != null && date.after(maxDate)){
                            if(minDate == null){
                                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_max, name,DateUtil.formatDate(format,maxDate)));
                            }
                            else{
                                throw new ParamException(CApplication.appContext.getString(R.string.str_valid_between, name,DateUtil.formatDate(format,minDate),DateUtil.formatDate(format,maxDate)));
                            }

                        }
                    } else if (!TextUtils.isEmpty(value)) {
                        throw new ParamException(CApplication.appContext.getString(R.string.str_valid_date, name));
                    }
                    break;
                // String and any other type end after the common checks with no range test.
                default:

                    break;
            }

        }

    }
}
