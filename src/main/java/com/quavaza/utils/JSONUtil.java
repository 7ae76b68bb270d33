package com.quavaza.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来做json解析如果运行在主线程要开启异步运行解析.
 * 
 */
public abstract class JSONUtil {

	/**
	 * 用JSONArray生成集合
	 * 
	 * @param array
	 * @param clazz
	 * @return 解析得到的List
	 */
	public static <T> List<T> parseJSONArray(JSONArray array, Class<T> clazz) {
		return parseArray(array.toString(), clazz);
	}
	
	/**
	 * 用http响应生成集合
	 * 
	 * @param array
	 * @param clazz
	 * @return 解析得到的List
	 */
	public static <T> List<T> parseJSONArray(String array, Class<T> clazz) {
		return parseArray(array, clazz);
	}

	/**
	 * 生成单个JSONObject
	 * 
	 * @param jsonObject
	 * @param clazz
	 * @return 解析得到的T对象
	 */
	public static <T> T parseJSONObject(JSONObject jsonObject, Class<T> clazz) {
		return fromJson(jsonObject.toString(), clazz);
	}

	/**
	 * 把一个对象转换成json
	 * 
	 * @param target
	 * @return
	 */
	public static String toJson(Object target) {
		return JSON.toJSONString(target);
	}

	/**
	 * 将json转换为bean
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	private static <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 通过TypeReference将json转换为指定类型
	 * 
	 * @param json
	 * @param type
	 * @return
	 */
	private static <T> T fromJson(String json, TypeReference<T> type) {
		return JSON.parseObject(json, type);
	}

	private static <T> List<T> parseArray(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
