/*
 * Groups the contracts a view implements as nested interfaces. ICustomAttrs and IBindAttrs get and
 * set a whole attribute object. IMapping carries a mapping value string. IMappingKey and IValid
 * both extend IMapping, so implementing either also requires getMappingValue and setMappingValue.
 * IValidArr gathers Valid objects one at a time and returns them as a list.
 */
package interfaces;

import bind.obj.BindAttrs;

import data.Valid;

import java.util.List;

import obj.CustomAttrs;

public class IView {
    /**
     * 属性对象接口
     */
    public static interface ICustomAttrs
    {
        CustomAttrs getCustomAttrs();
        void setCustomAttrs(CustomAttrs obj);
    }
    /**
     * 绑定属性接口
     */
    public static interface IBindAttrs
    {
        BindAttrs getBindAttrs();
        void setBindAttrs(BindAttrs attrs);
    }

    /**
     * 映射键接口
     */
    public static interface IMappingKey extends IMapping
    {
        /**
         * 映射键
         */
        String getMappingKey();
        /**
         * 映射键
         * @param key
         */
        void setMappingKey(String key);
    }

    public static interface IMapping
    {
        /**
         * @return 映射值
         */
        String getMappingValue();
        /**
         * 映射值
         * @param value
         */
        void setMappingValue(String value);
    }

    /**
     * 校验
     */
    public static interface IValid extends IMapping
    {
        Valid getValid();
        void setValid(Valid valid);
    }

    /**
     * Unlike IValid, this interface does not extend IMapping, so it needs no mapping value.
     */
    public static interface IValidArr
    {
        void addValid(Valid valid);
        List<Valid> getValidArr();
    }
}
