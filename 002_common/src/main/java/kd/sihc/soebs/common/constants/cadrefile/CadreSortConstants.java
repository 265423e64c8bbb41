package kd.sihc.soebs.common.constants.cadrefile;

/**
 * 接口定义了干部相关排序中使用的常量。
 */
public interface CadreSortConstants {

	/**
	 * 实体标识字段键值
	 */
	String KEY_ENTITYKEY = "entitykey";
	/**
	 * 排序字段字段键值
	 */
	String KEY_FIELDKEY = "fieldkey";
	/**
	 * 正逆序字段键值
	 */
	String KEY_REVERSE = "reverse";
	/**
	 * 优先级字段键值
	 */
	String KEY_PRIORITY = "priority";
	/**
	 * 自然排序字段键值
	 */
	String KEY_NATURAL = "natural";
	/**
	 * 排序编号字段键值
	 */
	String KEY_SORTNUM = "sortnum";
	/**
	 * 规则排序编号字段键值
	 */
	String KEY_RULESORTNUM = "rulesortnum";
	
	/**
	 * 用户排序编号字段键值
	 */
	String KEY_USERSORTNUM = "usersortnum";
	
	/**
	 * 组织名称标签
	 */
	String ORGNAME_LBL = "orgname";
	
	/**
	 * 干部档案
	 */
	String KEY_CADRE_FILE = "cadrefile";
}
