package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 注册
 *
 */
public class Api_Role_Register extends Api_Base {

	// 注册唯一编码
	private static final String ACT = "role_register";

	// 注册param
	private static final String TRUENAME = "truename";// 用户姓名
	private static final String ADDRESS = "address";// 用户地址
	private static final String GENDER = "gender";// 性别，0女，1男
	private static final String SIGNATURE = "signature";// 个性签名
	private static final String AREA_CODE = "area_code";// 手机区号（如：86）
	private static final String REFID = "refid";// 角色ID
	private static final String AVATAR = "avatar";// 头像URL
	private static final String REFTYPE = "reftype";// 关联主体类型，0员工，1老板

	/**
	 * @param truename --真实姓名
	 * @param address -- 地址
	 * @param gender --性别
	 * @param signature --个性签名
	 * @param area_code --手机区号
	 * @param refid --角色Id
	 * @param avatar --头像Url
	 * @param reftype --关联主体类型
	 * @param iConnectListener
	 */
	public Api_Role_Register(String truename, String address, Boolean gender, String signature, Integer area_code, UUID refid,
			String avatar, int reftype, INetConnection.iConnectListener iConnectListener) {

		// gender is a boxed Boolean and area_code a boxed Integer, so either may be null. reftype
		// is a primitive int and is always sent.
		params.put("unique", ACT);
		try {
			map.put(TRUENAME, truename);
			map.put(ADDRESS, address);
			map.put(GENDER, gender);
			map.put(SIGNATURE, signature);
			map.put(AREA_CODE, area_code);
			map.put(AVATAR, avatar);
			map.put(REFID, refid);
			// Every field is put unconditionally, so a null argument is passed to map as given.
			map.put(REFTYPE, reftype);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put throws, the error is only printed and registration still goes out with the keys
		// added so far.
		params.put("param", map.toString());

		// The reply is parsed as one UserEntity.
		BaseNetConnection connect = new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
