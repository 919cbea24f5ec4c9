/*
 * Builds one sample request per operation: insert, select, update and delete. Each method fills a
 * maker with a unique label, a table or view name and its values or where conditions. It then
 * attaches a SimpleConnectCallback and passes the maker to a fresh ApiConnect through addComplex
 * before calling sendComplex. Because every method uses its own ApiConnect, each sendComplex
 * carries just that one maker. Results are logged through LogUtil.loge.
 */
package demo;

import bind.maker.DeleteMaker;
import bind.maker.InsertMaker;
import bind.maker.SelectMaker;
import bind.maker.UpdateMaker;
import bind.net.ApiConnect;

import net.Result;
import net.SimpleConnectCallback;

import utils.LogUtil;

public class SqlMakerDemo {
    public void insert(){
        InsertMaker insertMaker = new InsertMaker();
        insertMaker.setUnique("t_user_insert");
        insertMaker.setName("t_user");
        // The primary key column is named on bindAttrs, not on the maker, and no userid value is
        // added.
        insertMaker.bindAttrs.setPrimary("userid");
        insertMaker.addValue("account", "13800000000");
        insertMaker.addValue("name", "alex999");
        insertMaker.addValue("pwd", "111111111111111111111");
        // setCallback is chained straight into addComplex, and sendComplex runs on what addComplex
        // returns.
        new ApiConnect().addComplex(insertMaker.setCallback(new SimpleConnectCallback() {
            @Override
            public void onSuccess(Result result) {
                LogUtil.loge("aaaaaaaaaaa", result.responseStr);
            }

            @Override
            public void onFail(Result result) {
                LogUtil.loge("aaaaaaaaaaa", result.responseStr);
            }
        })).sendComplex();
    }

    public void select(){
        SelectMaker selectMaker = new SelectMaker();
        selectMaker.setUnique("t_user_select");
        selectMaker.setName("v_user");
        // All five columns go in one comma-separated string rather than one addColumn call each.
        selectMaker.addColumn("userid,account,name,role_name,crtime");
        selectMaker.addOrderBy("crtime", SelectMaker.OrderBy.desc);
        // Holds two conditions split by a bar. Each one lists connector, column, operator and
        // value, the same four parts whereMaker.add takes in delete.
        selectMaker.whereMaker.addFromStr("and,name,=,alex|or,name,=,alex");
        new ApiConnect().addComplex(selectMaker.setCallback(new SimpleConnectCallback() {
            @Override
            public void onSuccess(Result result) {
                // A select reads the parsed rows from dataJsonList, while the other operations log
                // the raw responseStr.
                LogUtil.loge("aaaaaaaaaaa", result.dataJsonList.toString());
            }

            // Left empty, so a failed select produces no output.
            @Override
            public void onFail(Result result) {

            }
        })).sendComplex();
    }

    public void update(){
        UpdateMaker updateMaker = new UpdateMaker();
        updateMaker.setUnique("t_user_update");
        updateMaker.setName("t_user");
        updateMaker.addValue("name", "alex2");
        // The single condition limits the update to the one userid given.
        updateMaker.whereMaker.addFromStr("and,userid,=,40288c03-5cab-d8f3-015c-abe701dd0005");
        new ApiConnect().addComplex(updateMaker.setCallback(new SimpleConnectCallback() {
            @Override
            public void onSuccess(Result result) {
                LogUtil.loge("aaaaaaaaaaa", result.responseStr);
            }

            // Left empty, so a failed update produces no output.
            @Override
            public void onFail(Result result) {

            }
        })).sendComplex();
    }

    public void delete(){
        DeleteMaker deleteMaker = new DeleteMaker();
        deleteMaker.setUnique("t_user_delete");
        deleteMaker.setName("t_user");
        deleteMaker.setSoftDelete(false);
        // With only one condition, the connector argument is passed as null.
        deleteMaker.whereMaker.add(null, "userid", "=", "40288c03-5cac-3689-015c-ac36892f0000");
        new ApiConnect().addComplex(deleteMaker.setCallback(new SimpleConnectCallback() {
            @Override
            public void onSuccess(Result result) {
                LogUtil.loge("aaaaaaaaaaa", result.responseStr);
            }

            @Override
            public void onFail(Result result) {
                LogUtil.loge("aaaaaaaaaaa", result.responseStr);
            }
        })).sendComplex();
    }
}
