/*
 * Checks `K3CloudUtil` login and standard requests made through the default data channel, and how
 * `SystemJointChannelHelper` finds channels and their links. The first test stores a default
 * channel with a link and a channel type, then saves and views a supplier. The second starts with
 * no channel, then reaches a link through a data source chosen by a parameter.
 */
package kd.scm.common.k3cloud.util;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.scm.common.LinkTestData;
import kd.scm.common.systemjoint.SystemJointChannelHelper;

public class K3CloudUtilTest {

	@Before
	public void setUp() {
		ORM.clearAll();
	}

	@Test
	public void standardRequestsThroughDefaultChannel() {
		DynamicObject link = LinkTestData.erpLink("ERP1", "k3cloud", "secret");
		DynamicObject type = TestData.save("pbd_jointchanneltype", "jointsystemtype", "k3cloud");
		// The channel has the default flag, the link and the joint-type record, so the helper can
		// find it both as the default and by type.
		TestData.save("pbd_scdatachannel", "number", "k3", "isdefault", "1", "isclink", link, "jointchanneltype", type);
		assertTrue(K3CloudUtil.doLogin(null));
		String saved = String.valueOf(K3CloudUtil.sendStandardRequest(Collections.singletonMap("name", "甲供应商"), "save", "bd_supplier"));
		// The regex keeps only the digits after "id" in the save answer; with no match the answer
		// would pass through whole and the view would not find the supplier.
		String id = saved.replaceAll(".*\"id\":(\\d+).*", "$1");
		String viewed = String.valueOf(K3CloudUtil.sendStandardRequest(Collections.singletonMap("id", id), "view", "bd_supplier"));
		assertTrue(viewed, viewed.contains("甲供应商"));
		assertTrue(SystemJointChannelHelper.hasSpecJointType(SystemJointChannelHelper.getDefaultJointChannelId(), "k3cloud"));
		assertEquals("k3", SystemJointChannelHelper.getDefaultChannel("k3cloud").getString("number"));
	}

	@Test
	public void channelFallbacksAndLinkSources() {
		// With empty tables there is no default channel and login fails.
		assertNull(SystemJointChannelHelper.getDefaultJointChannelData());
		assertFalse("no channel, no link", K3CloudUtil.doLogin(null));
		DynamicObject link = LinkTestData.erpLink("ERP1", "k3cloud", "wrong");
		DynamicObject source = TestData.save("isc_data_source", "dblink", link);
		// This channel has no link of its own; its link is the data source's `dblink`, and the
		// parameter makes it the default channel.
		TestData.save("pbd_scdatachannel", "number", "eas", "connecterp", "eas", "iscdatasource", source);
		LinkTestData.param("connecterp", "eas");
		DynamicObject channel = SystemJointChannelHelper.getDefaultJointChannelData();
		assertEquals("eas", channel.getString("number"));
		assertEquals("ERP1", SystemJointChannelHelper.getJointDataIscLink(channel).getString("number"));
		// The channel and its link are found, but the link's secret is wrong, so login still
		// fails.
		assertFalse(K3CloudUtil.doLogin(null));
	}
}
