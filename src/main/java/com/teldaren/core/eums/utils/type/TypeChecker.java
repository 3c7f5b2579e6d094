package com.teldaren.core.eums.utils.type;

import java.lang.reflect.Field;

public class TypeChecker {
	public static int PRIMITIVE_TYPE = 1;
	public static int PLAIN_TYPE = 2;
	public static int ARRAY_TYPE = 3;
	public static int COMPLEX_TYPE = 4;
	
	/**
	 * Checks run in this order. A class named PrimitivePDTO is PRIMITIVE_TYPE, and an object array
	 * is ARRAY_TYPE, even if its fields would pass isPlainType.
	 */
	public static int checkType(Class classType) {
		int type = COMPLEX_TYPE;
		if (isPrimitiveType(classType)) type = PRIMITIVE_TYPE;
		else if (isArrayType(classType)) type = ARRAY_TYPE;
		else if (isPlainType(classType)) type = PLAIN_TYPE;
		else type = COMPLEX_TYPE;
		
		return type;
	}
	
	public static boolean isPrimitiveType(Field aField) {		
		boolean isPrimitiveType = true;
		Package aPackage = aField.getType().getPackage();
		
		// when the type has no package (primitives, arrays), object arrays are marked java.array
		// and the others are handled as java.lang
		String className = aField.getType().getName(); //FIELD's returnType!!! is.
		String packageName;
		if (aPackage == null && className.indexOf("[L") < 0) packageName = "java.lang"; 
		else if (aPackage == null && className.indexOf("[L") >= 0) packageName = "java.array";
		else {
		    // BigDecimal is the only type outside java.lang that is accepted. BigInteger and the
		    // other java.math types are not.
		    if ("java.math.BigDecimal".equals(className)) packageName = "java.lang";
			else packageName = aPackage.getName();
		}
		if (!"java.lang".equals(packageName)) isPrimitiveType = false;
		
		return isPrimitiveType;
	}
	
	private static boolean isPrimitiveType(Class aClass) {
		boolean isPrimitiveType = false;
		
		String fullClassTypeName = aClass.getName();
		
		int lastIndex = fullClassTypeName.lastIndexOf(".");
		
		String classTypeName = fullClassTypeName.substring(lastIndex + 1);
		
		// Only the simple name is compared, so a class named PrimitivePDTO in any package matches.
		if ("PrimitivePDTO".equals(classTypeName)) isPrimitiveType = true;
		
		return isPrimitiveType;
	}
	
	// only object arrays ("[L...") are detected
	public static boolean isArrayType(Class aClass) {		
		boolean isArrayType = false;
		
		// Primitive arrays such as int[], whose name is [I, do not match.
		if (aClass.getName().indexOf("[L") >= 0) isArrayType = true;
		
		return isArrayType;
	}
	
	public static boolean isArrayType(String classTypeName) {		
		boolean isArrayType = false;
		
		if (classTypeName.indexOf("[L") >= 0) isArrayType = true;
		
		return isArrayType;
	}
	
	// 필드 중 java.lang(BigDecimal 포함) 이외의 타입이 있을 경우 plain type이 아닌 것으로 판단
	public static boolean isPlainType(Class aClass) {
		boolean isPlainType = true;
		
		// Only fields declared on aClass itself are checked, not inherited ones. A class with no
		// fields counts as plain.
		Field[] fields = aClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field aField = fields[i];
			Package aPackage = aField.getType().getPackage();
			
			String className = aField.getType().getName(); //FIELD's returnType!!! is.
			
			// when the type has no package (primitives, arrays), object arrays are marked java.array
			// and the others are handled as java.lang
			String packageName;
			if (aPackage == null && className.indexOf("[L") < 0) packageName = "java.lang";
			else if(aPackage == null && className.indexOf("[L") >= 0) packageName = "java.array";
			else {
			    if ("java.math.BigDecimal".equals(className)) packageName = "java.lang";
				else packageName = aPackage.getName();
			}
			
			if (!"java.lang".equals(packageName)) isPlainType = false;
		}
				
		return isPlainType;
	}
}
