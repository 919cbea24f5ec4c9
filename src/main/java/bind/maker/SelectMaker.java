/*
 * Collects a select's columns, order terms and grouping, then writes them out as a JSON dictionary
 * in createDic. The setters change the maker or its bindAttrs and return this, so calls can be
 * chained. In createDic each empty maker value falls back to the matching bindAttrs value. The
 * stored where text is added to the maker's own conditions before they are built.
 */
package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import org.json.JSONObject;

import utils.LogUtil;

/**
 * Reads rows. The maker's own columns, order and grouping replace those of bindAttrs when set;
 * bindAttrs.where (see WhereMaker.toWhereStr) adds to the where conditions.
 */
public class SelectMaker extends BaseMaker {

    public enum OrderBy {
        asc, desc
    }

    private StringBuilder column = new StringBuilder();
    private StringBuilder orderBy = new StringBuilder();
    private String groupBy;

    public SelectMaker() {
        this(null);
    }

    public SelectMaker(BindAttrs bindAttrs) {
        super(ActionType.select, bindAttrs);
    }

    @Override
    public SelectMaker setUnique(String unique) {
        // This writes to bindAttrs rather than to the maker; createDic reads it back into unique.
        this.bindAttrs.selectUnique = unique;
        return this;
    }

    public SelectMaker setName(String name) {
        this.bindAttrs.selectName = name;
        return this;
    }

    /**
     * @param column one column or several separated by ","
     */
    public SelectMaker addColumn(String column) {
        // For example, addColumn("id") and then addColumn("name,age") give "id,name,age".
        if (this.column.length() > 0) this.column.append(',');
        this.column.append(column);
        return this;
    }

    public SelectMaker addOrderBy(String column, OrderBy order) {
        if (orderBy.length() > 0) orderBy.append(',');
        // For example, addOrderBy("time", desc) gives "time desc", and a later addOrderBy("name",
        // asc) makes it "time desc,name asc"; the enum prints its constant name.
        orderBy.append(column).append(' ').append(order);
        return this;
    }

    public SelectMaker clearColumn() {
        column.setLength(0);
        return this;
    }

    public SelectMaker clearOrderBy() {
        orderBy.setLength(0);
        return this;
    }

    public SelectMaker clearGroupBy() {
        groupBy = null;
        return this;
    }

    @Override
    public JSONObject createDic() {
        try {
            // selectName wins only when it is neither null nor empty; otherwise bindAttrs.name is
            // used.
            name = TextUtils.isEmpty(bindAttrs.selectName) ? bindAttrs.name : bindAttrs.selectName;
            unique = bindAttrs.selectUnique;
            JSONObject json = super.createDic();
            json.put("column", column.length() > 0 ? column.toString() : nullToEmpty(bindAttrs.column));
            json.put("orderby", orderBy.length() > 0 ? orderBy.toString() : nullToEmpty(bindAttrs.orderBy));
            json.put("groupby", !TextUtils.isEmpty(groupBy) ? groupBy : nullToEmpty(bindAttrs.groupBy));
            // The addFromStr text is parsed into whereMaker here, so buildWhere includes it
            // together with any conditions added in code.
            if (!TextUtils.isEmpty(bindAttrs.where)) whereMaker.addFromStr(bindAttrs.where);
            json.put("where", buildWhere());
            json.put("p", bindAttrs.p);
            json.put("ps", bindAttrs.ps);
            return json;
        } catch (Exception ex) {
            // Any failure is logged, and an empty JSONObject is returned in place of a partial
            // one.
            LogUtil.printStackTrace(SelectMaker.class, ex);
        }
        return new JSONObject();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
