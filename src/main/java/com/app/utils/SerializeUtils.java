package com.app.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类,Obj -> String -> Obj
 */
public class SerializeUtils {

	/**
	 * object and everything it references must be Serializable. A write failure is only logged, and
	 * whatever bytes were written still get encoded.
	 */
	public static String serialize(Object object) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ByteCodec.encode(baos.toByteArray());
	}

	public static Object deserialize(String encoded) {
		// Null or empty input and any decode or read failure all return null.
		if (TextUtils.isEmpty(encoded)) {
			return null;
		}
		try {
			byte[] bytes = ByteCodec.decode(encoded);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
