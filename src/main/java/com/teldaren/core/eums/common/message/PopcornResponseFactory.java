package com.teldaren.core.eums.common.message;

public class PopcornResponseFactory {
    //implement 된 녀석을 빌드해서 사용한다.
    public static TResponse build(){
        // Returns a response with no content map and no payload list until one is set or added.
        TResponse res = new PopcornResponse();
        return res;
    }
}
