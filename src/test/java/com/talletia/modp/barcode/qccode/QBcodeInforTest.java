/*
 * Checks how QBcodeInfor splits scanned text into fields. The sample fills every field and makes
 * isUCOM true, while plain text fills none. A full-width colon separates a field just as an ASCII
 * one does, and a link with no productIndex gives no app id.
 */
package com.talletia.modp.barcode.qccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QBcodeInforTest {

	@Test
	public void parsesTheStoreTextAndPassesOverLinesWithoutAColon() {
		QBcodeInfor info = new QBcodeInfor(QBcodeInfor.NEW_SAMPLE);
		assertEquals("沃商店手机客户端", info.getMname());
		assertEquals("中国联合网络通讯有限公司", info.getMcompany());
		assertEquals("￥0.00  元", info.getMcost());
		assertEquals("http%://mstore.wo.com.cn/appDetail.action?productIndex=23134&terindex=&page=320fantastic&loginSign=0",
				info.getMURL());
		assertEquals("23134", info.getMapkid());
		// The product index in the sample link, 23134, is what getMapkid returns.
		assertTrue(info.isUCOM());

		QBcodeInfor plain = new QBcodeInfor("hello 123");
		assertNull(plain.getMname());
		assertNull(plain.getMURL());
		assertNull(plain.getMapkid());
		assertFalse(plain.isUCOM());

		assertEquals("沃商店", new QBcodeInfor("应用名称：沃商店").getMname());
		assertNull(new QBcodeInfor("下载地址: http://a.cn").getMapkid());
	}
}
