/*
 * Runs sample nested JSON through the shared Monitor.instant and prints each stage. test caches
 * one object with a null first argument, then prints the same instance, the cache contents and
 * objects read back. test2 runs test first and then caches a second object, so its final print
 * shows whatever test left in the cache beside the new entries.
 */
package demo;

import data.Monitor;
import data.Reference;

import obj.CHashMap;

import org.json.JSONObject;

public class DataMonitorDemo {
    public static void test(){
        try {
            // Each object names its key field through pk, here mid. The mid values 2 and 3 recur
            // at different depths and in the array with different d fields. The array also mixes
            // in a bare number and a string.
            JSONObject json = new JSONObject("{\"modle_j2\":{\"modle_j3\":{\"d\":\"d3\",\"pk\":\"mid\",\"mid\":3},\"d\":\"d2\",\"pk\":\"mid\",\"mid\":2},\"name\":\"alex\",\"pk\":\"mid\",\"mid\":\"1789\",\"modle_j3\":{\"d\":\"d33\",\"pk\":\"mid\",\"mid\":3,\"modle_j2\":{\"d\":\"d2\",\"pk\":\"mid\",\"mid\":2,\"no\":22}},\"array\":[{\"d\":\"d333\",\"pk\":\"mid\",\"mid\":3},{\"d\":\"d2\",\"pk\":\"mid\",\"mid\":2,\"no\":22},{\"d\":\"d4\",\"pk\":\"mid\",\"mid\":4},123,\"abc\"]}");
            System.out.println("--------- 原始数据 ------------");
            System.out.println(json);
            //注册监听
            Monitor.instant.cacheJSONObject(null, json);
            //当前引用缓存数据
            System.out.println("--------- 处理后数据 ------------");
            // The same instance was handed to cacheJSONObject, so any change made to it there
            // shows in this print.
            System.out.println(json);
            System.out.println("--------- 缓存内数据 ------------");
            print();
            System.out.println("-------------------------");
            // j3 is read from the j2 returned here rather than from json, so the second lookup
            // depends on the first.
            JSONObject j2 = Monitor.instant.getJSONObject(null, json, "modle_j2");
            System.out.println("j2:"+j2);
            JSONObject j3 = Monitor.instant.getJSONObject(null, j2, "modle_j3");
            System.out.println("j3:"+j3);
            System.out.println(json);
            // Printed directly after the plain json above so the two forms can be compared.
            System.out.println(Monitor.instant.restoreJSONObject(json));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void test2(){
        try {
            // Here pk holds the key value itself, and 3j appears twice with different d fields.
            // The array nests further arrays that hold objects and plain values.
            JSONObject json2 = new JSONObject("{\"j2\":{\"j3\":{\"d\":\"jjj3\",\"pk\":\"3j\"},\"j2\":\"jjj2\",\"pk\":\"2j\"},\"j1\":\"jjj1\",\"pk\":\"1j\",\"j\":{\"j\":\"jjj\",\"j3\":{\"d\":\"mmd\",\"pk\":\"3j\"}},\"arr\":[{\"d\":\"jjj4\",\"pk\":\"4j\",\"j5\":{\"d\":\"jjj5\",\"pk\":\"5j\"}},123,{\"d\":\"jjj6\",\"pk\":\"6j\",\"j7\":{\"d\":\"jjj7\",\"pk\":\"7j\"}},[{\"d\":\"jjj888\",\"pk\":\"8j\",\"j9\":{\"d\":\"jjj9\",\"pk\":\"9j\"}}],[{\"d\":\"jjj10\",\"pk\":\"10j\",\"j11\":{\"d\":\"jjj11\",\"pk\":\"11j\"}},789],\"papapa\"]}");
            // Runs first, so json2 is cached into the same Monitor.instant.globalData the first
            // sample used.
            test();
            System.out.println("--------- 更新数据 ------------");
            System.out.println(json2);
            Monitor.instant.cacheJSONObject(null, json2);
            System.out.println("--------- 更新后数据 ------------");
            System.out.println(json2);
            System.out.println("--------- 更新后缓存内数据 ------------");
            print();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void print(){
        // Each value is cast to Reference, so any other value type in globalData throws
        // ClassCastException here.
        Monitor.instant.globalData.loop(new CHashMap.LoopListener(){
            @Override
            public void loop(int i, Object k, Object v) {
                System.out.println("key:"+k+",v:"+((Reference)v).data);
            }
        });
    }
}
