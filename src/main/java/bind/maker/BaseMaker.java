/*
 * Holds the shared state of one request maker: table name, unique key, binding attributes,
 * parameters, where conditions and target entity type. Setters return this so calls can be
 * chained. createBaseDic turns this state into the JSON dictionary for one action, merging the
 * binding attributes' parameters and checking that unique and name are set. Subclasses supply
 * setUnique and override createDic to add action-specific parts such as where clauses or value
 * rows.
 */
package bind.maker;

import android.text.TextUtils;

import bind.obj.BindAttrs;

import java.util.Iterator;

import net.NetParams;
import net.SimpleConnectCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;

public abstract class BaseMaker
{
	protected String name;
	protected String unique;
	public BindAttrs bindAttrs = new BindAttrs();
	public Class entityClass;
	public Object extra = "";
	/**
	 * Random value from 0 to 99999 sent as "stamp"; two makers can draw the same value.
	 */
	public int stamp = (int) (Math.random() * 100000);
	public int print = 0;
	public NetParams.EntityType entityType = NetParams.EntityType.List;
	public SimpleConnectCallback callback = new SimpleConnectCallback();
	protected JSONObject param = new JSONObject();
	public WhereMaker whereMaker = new WhereMaker();
	public JSONArray toparam = new JSONArray();

	public enum ActionType
	{
		select, update, insert, delete, execute, none
	}

	public ActionType action;

	public BaseMaker()
	{

	}

	public BaseMaker(ActionType actionType)
	{
		this(actionType, null);
	}

	public BaseMaker(ActionType actionType, BindAttrs bindAttrs)
	{
		this.action = actionType;
		// A null BindAttrs is replaced with a new one, so bindAttrs is not null after this
		// constructor.
		this.bindAttrs = bindAttrs == null ? new BindAttrs() : bindAttrs;
	}

	public BaseMaker setPrimary(String primary)
	{
		bindAttrs.setPrimary(primary);
		return this;
	}

	public BaseMaker setPrimaryVal(String primaryVal)
	{
		bindAttrs.setPrimaryVal(primaryVal);
		return this;
	}

	public BaseMaker addParam(String k, Object v)
	{
		try
		{
			param.put(k, v);
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ExecuteMaker.class, ex);
		}
		return this;
	}

	public BaseMaker clearWhere()
	{
		whereMaker = new WhereMaker();
		return this;
	}

	/**
	 * Appends the binding attributes' where conditions to whereMaker's own array and returns that
	 * array; any exception yields a new empty array instead.
	 */
	public JSONArray buildWhere()
	{
		try
		{
			JSONArray temp = bindAttrs.buildWhere();
			for (int i = 0, size = temp.length(); i < size; i++)
				whereMaker.whereArr.put(temp.getJSONObject(i));
			return whereMaker.whereArr;
		}
		catch (Exception ignore)
		{
		}
		return new JSONArray();
	}

	public abstract BaseMaker setUnique(String unique);

	/**
	 * Each call adds a [p, to] pair to toparam, which createBaseDic sends only when it is
	 * non-empty.
	 */
	public BaseMaker addToParam(String p, String to)
	{
		JSONArray temp = new JSONArray();
		temp.put(p);
		temp.put(to);
		toparam.put(temp);
		return this;
	}

	public BaseMaker toEntity(Class entityClass)
	{
		this.entityClass = entityClass;
		return this;
	}

	public BaseMaker toEntityType(NetParams.EntityType entityType)
	{
		if (entityType != null) this.entityType = entityType;
		return this;
	}

	public BaseMaker setCallback(SimpleConnectCallback callback)
	{
		if (callback != null) this.callback = callback;
		return this;
	}

	/**
	 * An empty val falls back to the bound primary value; the result is null unless both a primary
	 * column and a value are known, so primary id with value 5 gives an id = 5 condition.
	 */
	protected JSONObject createPrimaryWhere(String val)
	{
		JSONObject json = null;
		String primary = bindAttrs.getPrimary();
		val = TextUtils.isEmpty(val) ? bindAttrs.getPrimaryVal() : val;
		if (!TextUtils.isEmpty(primary) && !TextUtils.isEmpty(val))
		{
			json = WhereMaker.buildWhere(null, primary, "=", val);
		}
		return json;
	}

	public JSONObject createDic()
	{
		return createBaseDic();
	}

	/**
	 * Parameters from bindAttrs are copied into param after any addParam calls, so a key set in
	 * both takes the bindAttrs value. An empty unique or name, or any JSON error, ends in a
	 * RuntimeException.
	 */
	protected JSONObject createBaseDic()
	{
		try
		{
			if (TextUtils.isEmpty(unique)) throw new RuntimeException("唯一标识不能为空");
			if (TextUtils.isEmpty(name)) throw new RuntimeException("表名不能为空");
			JSONObject json = new JSONObject();
			json.put("unique", unique);
			json.put("name", name);
			json.put("action", action);
			json.put("stamp", stamp);
			json.put("extra", extra);
			json.put("print", print);
			if (toparam.length() > 0) json.put("toparam", toparam);
			JSONObject temp = bindAttrs.buildParam();
			Iterator<String> keys = temp.keys();
			while (keys.hasNext())
			{
				String k = keys.next();
				param.put(k, temp.opt(k));
			}
			json.put("param", param);
			return json;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
