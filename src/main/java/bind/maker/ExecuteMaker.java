/*
 * Builds an execute request whose name is always "execute" and whose unique key comes from the
 * binding attributes, chosen by executeType, when none is set directly.
 */
package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import org.json.JSONObject;

import utils.LogUtil;

public class ExecuteMaker extends BaseMaker
{
	public ActionType executeType;

	public ExecuteMaker()
	{
		this(null);
	}

	public ExecuteMaker(BindAttrs bindAttrs)
	{
		super(ActionType.execute, bindAttrs);
	}

	@Override
	public ExecuteMaker setUnique(String unique)
	{
		this.unique = unique;
		return this;
	}

	public ExecuteMaker setExecuteType(ActionType actionType)
	{
		this.executeType = actionType;
		return this;
	}

	@Override
	public JSONObject createDic()
	{
		try
		{
			// Unique key order: an explicit value wins, then the attribute key for executeType,
			// then executeUnique; the none type matches no case and so ends up with executeUnique.
			if (executeType == null) throw new Exception("no execute type");
			if(TextUtils.isEmpty(unique))
			{
				switch (executeType)
				{
					case select:
						unique = bindAttrs.selectUnique;
						break;
					case update:
						unique = bindAttrs.updateUnique;
						break;
					case insert:
						unique = bindAttrs.insertUnique;
						break;
					case delete:
						unique = bindAttrs.deleteUnique;
						break;
					case execute:
						unique = bindAttrs.executeUnique;
						break;
				}
			}
			unique = TextUtils.isEmpty(unique) ? bindAttrs.executeUnique : unique;
			String primary = bindAttrs.getPrimary();
			// A parameter named after the primary column also becomes the primary value in
			// bindAttrs.
			if (param.has(primary)) bindAttrs.setPrimaryVal(param.optString(primary));
			name = "execute";
			JSONObject json = super.createDic();
			// The final parameters are stored back on bindAttrs; errors are logged and rethrown as
			// RuntimeException.
			bindAttrs.paramData = param;
			return json;
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ExecuteMaker.class, ex);
			throw new RuntimeException(ex);
		}
	}
}
