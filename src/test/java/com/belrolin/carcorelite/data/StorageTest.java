/*
 * Checks the app's local storage on Robolectric. The Profile and AccountFile preference stores
 * must read back what they were given. Home rows written through DBUtil must come back through the
 * content provider in date order. A database upgrade run by the provider's helper must leave the
 * home table empty.
 */
package com.belrolin.carcorelite.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

import com.belrolin.carcorelite.db.DBUtil;
import com.belrolin.carcorelite.db.MyProvider;
import com.belrolin.carcorelite.object.AccountInfo;
import com.belrolin.carcorelite.object.HomeInfo;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void preferenceFilesKeepWhatWasSaved() throws Exception {
		Profile.getInstance(context).setClientId("cid-42");
		assertEquals("cid-42", Profile.getInstance(context).getClientId());

		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		for (String id : new String[] {"u1", "u2"}) {
			AccountInfo account = new AccountInfo();
			account.setUserId(id);
			accounts.add(account);
		}
		AccountFile.getInstance(context).setValue(accounts);
		// Read back through getInstance again, the list keeps its size and order, with u2 at index
		// 1.
		List<AccountInfo> read = AccountFile.getInstance(context).getValue();
		assertEquals(2, read.size());
		assertEquals("u2", read.get(1).getUserId());
	}

	@Test
	public void homeRowsGoThroughTheProviderNewestFirst() {
		for (int i = 1; i <= 3; i++) {
			HomeInfo info = new HomeInfo();
			// The dates differ only in their last digit (1 to 3), so row3 is the newest and must
			// come first, and rows.get(2) is row1 with type 1 and value v1.
			info.setHOME_DATE("2026121008000" + i);
			info.setHOME_SHOW_TYPE(i);
			info.setHOME_SHOW_NAME("row" + i);
			info.setHOME_SHOW_VALUE("v" + i);
			DBUtil.insertHomeInfo(context, info);
		}
		ArrayList<HomeInfo> rows = DBUtil.queryAllHomeInfo(context);
		assertEquals(3, rows.size());
		assertEquals("row3", rows.get(0).getHOME_SHOW_NAME());
		assertEquals(1, rows.get(2).getHOME_SHOW_TYPE());
		assertEquals("v1", rows.get(2).getHOME_SHOW_VALUE());
	}

	@Test
	public void collectionQueriesKeepTheSortOrderAndAnUpgradeStartsAfresh() {
		// The rows are inserted out of order (3, 1, 2), so row1 coming first from an ascending
		// date query shows that the query's sort order is applied.
		for (int i : new int[] {3, 1, 2}) {
			HomeInfo info = new HomeInfo();
			info.setHOME_DATE("2026121008000" + i);
			info.setHOME_SHOW_NAME("row" + i);
			DBUtil.insertHomeInfo(context, info);
		}
		Cursor c = context.getContentResolver().query(DBUtil.HOME_CONTENT_URI, null, null, null, DBUtil.HOME_DATE + " asc");
		c.moveToFirst();
		assertEquals("row1", c.getString(c.getColumnIndex(DBUtil.HOME_SHOW_NAME)));
		c.close();

		// MyDBHelper is an inner class, so it is built from a provider instance that Robolectric
		// sets up. Calling onUpgrade from 1 to 2 directly must drop the three rows inserted above.
		MyProvider.MyDBHelper helper = Robolectric.setupContentProvider(MyProvider.class).new MyDBHelper(context);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, DBUtil.queryAllHomeInfo(context).size());
	}
}
