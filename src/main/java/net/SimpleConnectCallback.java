/*
 * Gives the listener callbacks empty bodies, so a subclass overrides only the events it needs,
 * including beforeNotify and afterNotify, which take an action and its JSON data.
 */
package net;

import bind.maker.BaseMaker;

import interfaces.INetConnection;

import org.json.JSONObject;

public class SimpleConnectCallback implements INetConnection.iConnectListener {

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onFail(Result result) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    public void afterNotify(BaseMaker.ActionType action, JSONObject data) {
    }

    public void beforeNotify(BaseMaker.ActionType action, JSONObject data) {
    }
}
