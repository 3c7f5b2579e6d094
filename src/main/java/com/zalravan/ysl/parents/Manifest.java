package com.zalravan.ysl.parents;

// 매니패스트 클래스
public final class Manifest {
	
	// 매니패스트 퍼미션 클래스
    public static final class permission {
    	
        //퍼미션
        public static final String C2D_MESSAGE = "com.zalravan.ysl.parents.permission.C2D_MESSAGE";
        
    }
}
