/*
 * Maps a behaviour report, parsed from JSON by Accessor.Behaveious: a type string plus an ordered
 * list of key/value pairs. The constructors also allow building one in code.
 */
package com.pellalix.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BehaveiousInfo {

    @SerializedName("type")
    public String type;
    @SerializedName("param")
    public List<ParamDTO> param;

    public BehaveiousInfo(String type,List<ParamDTO> param){
        this.type = type;
        this.param = param;
    }

    public static class ParamDTO {

        @SerializedName("k")
        public String k;
        @SerializedName("v")
        public String v;

        public ParamDTO(String k,String v){
            this.k = k;
            this.v = v;
        }
    }
}
