/*
 * A storage record that adds inbound and outbound storage ids and reads a missing alias as "".
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.StorageModel;

import java.util.UUID;

public class StorageEntity extends StorageModel {
    public UUID instorageid;
    public UUID outstorageid;


    @Override
    public String getAlias() {
        // The empty string is written back into alias, so the field itself is no longer null after
        // the first read.
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    public UUID getInstorageid() {
        return instorageid;
    }

    public void setInstorageid(UUID instorageid) {
        this.instorageid = instorageid;
    }

    public UUID getOutstorageid() {
        return outstorageid;
    }

    public void setOutstorageid(UUID outstorageid) {
        this.outstorageid = outstorageid;
    }
}
