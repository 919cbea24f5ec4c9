/*
 * Builds an insert request that carries an array of value rows, seeded from the binding attributes
 * at construction and extended through addValue or a delimited string.
 */
package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;

public class InsertMaker extends UpdateMaker
{
	public JSONArray valuesArr = new JSONArray();

	public InsertMaker()
	{
		this(null);
	}

	public InsertMaker(BindAttrs bindAttrs)
	{
		super(bindAttrs);
		action = ActionType.insert;
		valuesArr = this.bindAttrs.buildInsertValues();
	}

	@Override
	public InsertMaker setUnique(String unique)
	{
		this.bindAttrs.insertUnique = unique;
		return this;
	}

	@Override
	public InsertMaker setName(String name)
	{
		this.bindAttrs.insertName = name;
		return this;
	}

	public void putValueToArr()
	{
		if (values.length() != 0)
		{
			valuesArr.put(values);
			clearValue();
		}
	}

	@Override
	public void addValue(String col, Object val)
	{
		try
		{
			for (int i = 0, size = valuesArr.length(); i < size; i++)
				valuesArr.optJSONObject(i).put(col, val);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public JSONArray getValuesArr()
	{
		return valuesArr;
	}

	public void clearValueArr()
	{
		valuesArr = new JSONArray();
	}

	/**
	 * For example, "a:1,b:2|a:3" is handled as the rows "a:1,b:2" and "a:3"; each pair goes to
	 * addValue, and putValueToArr runs after each row. Every pair must contain ':' or reading
	 * val[1] throws.
	 */
	public void addValueArrFromStr(String values)
	{
		// rows are separated by a literal '|', columns by ',' and key/value by ':'
		String[] temp1 = values.split("\\|");
		for (String value : temp1)
		{
			String[] temp_val = value.split(",");
			for (String v1 : temp_val)
			{
				String val[] = v1.split(":");
				addValue(val[0], val[1]);
			}
			putValueToArr();
		}
	}

	@Override
	public JSONObject createDic()
	{
		try
		{
			// Builds the base dictionary directly, requires at least one value row, and adds the
			// primary column as [[primary, type]] when one is set; errors are logged and an empty
			// JSONObject is returned.
			name = TextUtils.isEmpty(bindAttrs.insertName) ? bindAttrs.name : bindAttrs.insertName;
			unique = bindAttrs.insertUnique;
			JSONObject dic = createBaseDic();
			JSONArray valArr = getValuesArr();
			if (valArr.length() == 0) throw new RuntimeException("新增值不能为空");
			dic.put("value", valArr);
			String primary = bindAttrs.getPrimary();
			if (!TextUtils.isEmpty(primary))
			{
				JSONArray temp2 = new JSONArray();
				JSONArray temp = new JSONArray();
				temp2.put(primary);
				temp2.put(bindAttrs.getPrimaryType());
				temp.put(temp2);
				dic.put("primary", temp);
			}
			return dic;
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(InsertMaker.class, ex);
		}
		return new JSONObject();
	}
}
