/*
 * Wraps one log_id string in a static nested response object on a BaseJson subclass, so
 * getResponse().getLog_id() yields null until both levels are set.
 */
package com.evtalin.db;

public class GoodsLogIdData extends BaseJson{
    private GoodsLogIdResponse response;
    public GoodsLogIdResponse getResponse() {
        return response;
    }
    public void setResponse(GoodsLogIdResponse response) {
        this.response = response;
    }


    public static class GoodsLogIdResponse {
        private String log_id;


        public String getLog_id() {
            return log_id;
        }
        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }
    }
}
