package com.teldaren.core.eums.common.message;

public class PopcornRequestFactory {
    //implement 된 녀석을 빌드해서 사용한다.
    public static TRequest build(){
        // Returns a request with no channel, content or payload list.
        TRequest req = new PopcornRequest();
        return req;
    }
}
