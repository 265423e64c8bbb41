/*
 * Checks an identity number's format by dispatching to the bos application's IIdentityService with
 * country, type number and identity number, then turning its isSuccess entry into a Boolean.
 */
package kd.sihc.soebs.business.cadre.file;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

public class HspmIdentityServiceImpl implements IHspmIdentityService {
	private static final Log LOG = LogFactory.getLog(HspmIdentityServiceImpl.class);

	/**
	 * 证件号码格式校验
	 *
	 * @param countryId
	 *            国家
	 * @param number
	 *            证件类型
	 * @param identityNo
	 *            证件号码
	 *
	 */
	@Override
	public Boolean validIdentityCardNo(Long countryId, String number, String identityNo) {
		try {
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBOSService("bos",
					"IIdentityService", "validIdentityCardNo", new Object[] { countryId, number, identityNo });
			return Boolean.parseBoolean(result.get("isSuccess").toString());
		} catch (Exception e) {
			LOG.error("invoke IIdentityService.validIdentityCardNo failed!", e);
		}
		// Any failure, including a missing isSuccess entry, is logged and yields null rather than
		// false.
		return null;
	}

}
