package com.pelvotro.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 封装操作redis接口类
 */
@Service
public class CacheService {

	/**
	 * Redis缓存key前缀
	 */
	@Value("${cache.prefix}")
	private String CACHE_PREFIX;

	/**
	 * 设备应用详情key
	 */
	@Value("${cache.deviceAppPrefix}")
	public String DEVICE_APP_INFO_KEY = "deviceApp:";

	@Autowired
	StringRedisTemplate stringRedisTemplate;

	/**
	 * 设置key-value，并设置过期时间
	 * @param key 键名
	 * @param jsonStr value值
	 * @param timeout 有效时间
	 * @param unit 时间单位
	 */
	public void set(String key, String jsonStr, long timeout, TimeUnit unit){
		// Non-positive timeouts are rejected, so every entry written here expires.
		if(timeout <= 0){
			throw new RuntimeException("请设置有效的过期时间");
		}

		// Every key is stored under CACHE_PREFIX; callers pass keys without the prefix.
		stringRedisTemplate.opsForValue().set(CACHE_PREFIX + key, jsonStr, timeout, unit);
	}

	/**
	 * 按照键获值
	 * @param key 键名
	 */
	public String get(String key){
		return stringRedisTemplate.opsForValue().get(CACHE_PREFIX + key);
	}

	/**
	 * 删除缓存,根据key精确匹配删除
	 * @param key key值
	 * @return Boolean 删除是否成功
	 */
	public boolean delete(String key){
		return stringRedisTemplate.delete(CACHE_PREFIX + key);
	}

	/**
	 * 自增长,并设置过期时间(当前值为1时)
	 * @param key 键名
	 * @param timeout 有效时间
	 * @param unit 时间单位
	 */
	public long increment(String key, long timeout, TimeUnit unit){
		if(timeout <= 0){
			throw new RuntimeException("请设置有效的过期时间");
		}

		Long count = stringRedisTemplate.opsForValue().increment(CACHE_PREFIX + key, 1);
		// Only the first increment (count 1) sets the TTL, so the window starts at the first call
		// and later calls do not extend it.
		if(count != null && count == 1){
			// expire adds the prefix itself, so the unprefixed key is passed here.
			boolean isExpireSuccess = expire(key, timeout, unit);
			if(!isExpireSuccess){
				throw new RuntimeException("请求Redis服务异常");
			}
		}
		return count;
	}

	/**
	 * 设置过期时间
	 * @param key 键名
	 * @param timeout 有效时间
	 * @param unit 时间单位
	 */
	public boolean expire(String key, long timeout, TimeUnit unit){
		return stringRedisTemplate.expire(CACHE_PREFIX + key, timeout, unit);
	}

	/**
	 * 通过路径匹配所有
	 * @param path 路径
	 */
	public Map<String,String> getAllKeyValueInPath(String path){
		// path is matched as a key prefix after CACHE_PREFIX.
		Set<String> keys = stringRedisTemplate.keys(CACHE_PREFIX + path + "*");
		Map<String,String> reMap = new LinkedHashMap<String,String>();
		for(String key : keys){
			String[] arr = key.split(":");
			// The map key is the text after the last colon, e.g. "prefix:user:42" gives "42"; keys
			// ending in the same segment overwrite each other.
			String k = arr[arr.length-1];
			reMap.put(k, stringRedisTemplate.opsForValue().get(key));
		}
		return reMap;
	}

	/**
	 * 通过路径匹配所有
	 * @param path 路径
	 */
	public List<String> getAllValueInPath(String path){
		Set<String> keys = stringRedisTemplate.keys(CACHE_PREFIX + path + "*");
		// Values come back in the key set's iteration order, without their keys.
		List<String> list = new ArrayList<String>(keys.size());
		for(String key : keys){
			list.add(stringRedisTemplate.opsForValue().get(key));
		}
		return list;
	}
}
