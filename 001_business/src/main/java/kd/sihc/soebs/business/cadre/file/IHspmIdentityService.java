package kd.sihc.soebs.business.cadre.file;

/**
 * The result is a Boolean, so callers must handle null as well as true and false.
 */
public interface IHspmIdentityService {

	/**
	 * 证件号格式校验
	 *
	 * @param countryId
	 *            国家
	 * @param number
	 *            证件类型
	 * @param identityNo
	 *            证件号码
	 *
	 */
	Boolean validIdentityCardNo(Long countryId, String number, String identityNo);
}
