package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;

/**
 * Changes the columns in values on the rows matched by the where conditions (and the primary
 * key, when its value is set).
 */
public class UpdateMaker extends BaseMaker {
    public JSONObject values = new JSONObject();
    /**
     * The row that is sent for an insert when bindAttrs.updateInsert is set and nothing matched.
     */
    public JSONObject insertValues = new JSONObject();

    public UpdateMaker() {
        this(null);
    }

    public UpdateMaker(BindAttrs bindAttrs) {
        super(ActionType.update, bindAttrs);
        // Values start from the views bound for update.
        values = this.bindAttrs.buildUpdateValues();
    }

    @Override
    public UpdateMaker setUnique(String unique) {
        this.bindAttrs.updateUnique = unique;
        return this;
    }

    public UpdateMaker setName(String name) {
        this.bindAttrs.updateName = name;
        return this;
    }

    public void addValue(String col, Object val) {
        try {
            values.put(col, val);
        } catch (Exception ex) {
            LogUtil.printStackTrace(UpdateMaker.class, ex);
        }
    }

    public void clearValue() {
        values = new JSONObject();
    }

    @Override
    public JSONObject createDic() {
        try {
            name = TextUtils.isEmpty(bindAttrs.updateName) ? bindAttrs.name : bindAttrs.updateName;
            unique = bindAttrs.updateUnique;
            JSONObject json = super.createDic();
            if (values.length() == 0) throw new RuntimeException("修改值不能为空");
            JSONObject primaryWhere = createPrimaryWhere(null);
            if (primaryWhere != null) whereMaker.whereArr.put(primaryWhere);
            JSONArray where = buildWhere();
            if (where.length() == 0) throw new RuntimeException("修改条件不能为空");
            json.put("value", values);
            json.put("where", where);
            if (bindAttrs.updateInsert) {
                insertValues = new JSONObject(values.toString());
                json.put("updateinsert", 1);
            }
            return json;
        } catch (Exception ex) {
            LogUtil.printStackTrace(UpdateMaker.class, ex);
        }
        return new JSONObject();
    }
}
