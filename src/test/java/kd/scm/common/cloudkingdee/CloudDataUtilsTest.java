/*
 * Runs the company lookup against a local stub registry server. setUp registers a client and saves
 * an enabled API config that points at the server, with the client secret stored AES-encrypted. It
 * then adds two companies. The tests cover keyword search, the single-company lookup gated by
 * declaration records, and a client the server refuses.
 */
package kd.scm.common.cloudkingdee;

import kd.scm.common.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.orm.ORM;
import kd.scm.common.LinkTestData;
import kd.scm.common.util.DateUtil;
import stubserver.CompanyRegistryServer;

public class CloudDataUtilsTest {

	private DynamicObject config;

	@Before
	public void setUp() {
		ORM.clearAll();
		CompanyRegistryServer.addClient("scm", "s3cret");
		config = TestData.save("pur_apiconfig", "id", 1534206068832669696L, "ip", CompanyRegistryServer.start(),
				"client_id", "scm", "client_secret", EncrypterFactory.getAesEncrypter().encrypt("s3cret"), "status", "C",
				"enable", "1");
		for (String name : new String[] { "深圳甲科技有限公司", "深圳甲科技有限公司南山分公司" }) {
			Map<String, Object> company = new HashMap<>();
			company.put("companyName", name);
			// Codes differ by name length: the first name has 9 characters, giving 914403009.
			company.put("socialCreditCode", "91440300" + name.length());
			company.put("establisDate", "2015-06-01");
			CompanyRegistryServer.addCompany(company);
		}
	}

	@Test
	public void looksUpCompanies() {
		List<CompanyInfo> found = CloudDataUtils.getCompanyByKeyWord("甲科技");
		assertTrue(found.size() >= 2);
		assertEquals(DateUtil.string2date("2015-06-01", "yyyy-MM-dd"), found.get(0).getEstablisDate());
		// getCompany succeeds only after a displayed declaration record with cfmstatus B exists.
		TestData.save("srm_declarationref", "isdisplay", "1", "cfmstatus", "B");
		CompanyInfo info = CloudDataUtils.getCompany("深圳甲科技有限公司");
		assertEquals("深圳甲科技有限公司", info.getCompanyName());
		assertEquals("914403009", info.getSocialCreditCode());
	}

	@Test
	public void declarationGateAndRefusedClient() {
		assertNull(CloudDataUtils.getCompanyInfo("深圳甲科技有限公司"));
		// A declaration with cfmstatus A still leaves getCompany returning null.
		TestData.save("srm_declarationref", "isdisplay", "1", "cfmstatus", "A");
		assertNull(CloudDataUtils.getCompany("深圳甲科技有限公司"));
		// A different encrypted secret makes the stub refuse the client. Keyword search then gives
		// an empty list, not null.
		config.set("client_secret", EncrypterFactory.getAesEncrypter().encrypt("other"));
		ORM.save(new DynamicObject[] { config });
		assertTrue(CloudDataUtils.getCompanyByKeyWord("甲科技").isEmpty());
	}
}
