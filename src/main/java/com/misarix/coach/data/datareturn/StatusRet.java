/*
 * Carries a caller-chosen id alongside the base reply data; init adds nothing to RetData's own
 * parsing.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;

import org.json.JSONException;

public class StatusRet extends RetData {

    public int id ;

    public StatusRet(int id){
        this();
        this.id = id;
    }


    public StatusRet(){

    }

    @Override
    public void init(String data) throws JSONException {
        super.init(data);
    }
}
