/*
 * Holds two string keys used to read whitelist records; as interface fields they are public static
 * final.
 */
package kd.sihc.soebs.common.constants.whitelist;

public interface WhiteListConstants {

	String TYPE = "type";

	String WHITELISTVALUE = "whitelistvalue";
}
