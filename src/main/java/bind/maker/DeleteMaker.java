/*
 * Builds a delete request whose name and unique key are stored in bindAttrs and copied into the
 * base fields only when createDic runs.
 */
package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import org.json.JSONObject;

import utils.LogUtil;

public class DeleteMaker extends BaseMaker
{
	public DeleteMaker()
	{
		this(null);
	}

	/**
	 * Starts with a primary-key condition when the attributes already carry both a primary column
	 * and its value.
	 */
	public DeleteMaker(BindAttrs bindAttrs)
	{
		super(ActionType.delete, bindAttrs);
		String primary = this.bindAttrs.getPrimary();
		if (!TextUtils.isEmpty(primary))
		{
			String val = this.bindAttrs.getPrimaryVal();
			if (!TextUtils.isEmpty(val)) whereMaker.add(null, primary, "=", val);
		}
	}

	public DeleteMaker setUnique(String unique)
	{
		this.bindAttrs.deleteUnique = unique;
		return this;
	}

	public DeleteMaker setName(String name)
	{
		this.bindAttrs.deleteName = name;
		return this;
	}

	public DeleteMaker setSoftDelete(boolean softDelete)
	{
		this.bindAttrs.softDelete = softDelete;
		return this;
	}

	@Override
	public JSONObject createDic()
	{
		try
		{
			name = TextUtils.isEmpty(bindAttrs.deleteName) ? bindAttrs.name : bindAttrs.deleteName;
			unique = bindAttrs.deleteUnique;
			JSONObject json = super.createDic();
			// Checked before buildWhere merges the attribute conditions, so at least one condition
			// must already be on whereMaker; on this or any other error an empty JSONObject is
			// returned after logging.
			if (whereMaker.whereArr.length() == 0) throw new RuntimeException("删除条件不能为空");
			json.put("where", buildWhere());
			json.put("softdel", bindAttrs.softDelete ? 1 : 0);
			return json;
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(DeleteMaker.class, ex);
		}
		return new JSONObject();
	}
}
