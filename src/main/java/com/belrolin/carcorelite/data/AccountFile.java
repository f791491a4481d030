/*
 * Stores the whole account list as one Base64 text entry in a private preferences file. The list
 * is written with Java serialization and read back the same way. getInstance must run first,
 * because it opens the shared preferences that both methods use.
 */
package com.belrolin.carcorelite.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belrolin.carcorelite.object.AccountInfo;
import com.belrolin.carcorelite.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class AccountFile {
	private static final String SHARD_PREFS = "com.belrolin.carcorelite.test";
    private static final String SHARD_PREF_ACCOUNTS = "accounts";

	private static AccountFile instance;
	/**
	 * Opened from the first Context passed to getInstance and then reused.
	 */
	private static SharedPreferences dbSp;

    public static AccountFile getInstance(Context context) {
        if (instance == null) {
            instance = new AccountFile();
        }
        if (dbSp == null) {
        	dbSp = context.getSharedPreferences(SHARD_PREFS, android.app.Service.MODE_PRIVATE);
        }
        return instance;
    }

    public List<AccountInfo> getValue() throws Exception {
    	// With no saved entry the text is empty and so are the decoded bytes. The
    	// ObjectInputStream constructor then fails on the missing stream header, so callers must
    	// handle the exception.
    	String value =  dbSp.getString(SHARD_PREF_ACCOUNTS, StringUtil.EMPTY);
    	//解码
    	byte[] valueBytes = Base64.decode(value.getBytes(), Base64.DEFAULT);
        //一个字节数组输入流
        ByteArrayInputStream bais=new ByteArrayInputStream(valueBytes);
        //一个对象的输入流
        ObjectInputStream ois=new ObjectInputStream(bais);

        List<AccountInfo> accounts = (List<AccountInfo>) ois.readObject();
        ois.close();
        return accounts;
    }

    public void setValue(List<AccountInfo> accounts) throws Exception {
    	// 一个字节数组输出流
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        ObjectOutputStream oos=new ObjectOutputStream(baos);
        // 把账号列表序列化到字节数组里
        oos.writeObject(accounts);
        // Encoding runs after writeObject has filled the buffer. The commit below writes the text
        // synchronously, replacing the previous list as a whole.
        String newvalue = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();
        
    	SharedPreferences.Editor editor =  dbSp.edit();
    	editor.putString(SHARD_PREF_ACCOUNTS, newvalue);
    	editor.commit();
    }
}
