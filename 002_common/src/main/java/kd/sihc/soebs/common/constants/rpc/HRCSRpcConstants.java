/*
 * Holds shared keys and two Long codes used together when calling a remote strategy service; as
 * interface fields they are all public static final.
 */
package kd.sihc.soebs.common.constants.rpc;

public interface HRCSRpcConstants {

    String CLOUD_HRMP = "hrmp";

    String APP_HRCS = "hrcs";

    String IHRCSSTRATEGYSERVICE = "IHRCSStrategyService";

    String GETHRBUBYBUSINESSTYPE = "getHrBuByBusinessType";

    String HRBUID = "hrBuId";

    Long BIZ_TYPE = 103010L;

    Long BIZ_OBJ_TYPE = 1010L;

    String BOS_ORG = "bos_org";

}
