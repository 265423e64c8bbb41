/*
 * Extension point that turns reserve cadre records into BakCadreAddStrategyBO results.
 */
package kd.sdk.sihc.soebs.business.service.bakcadre;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 后备干部档案加入策略扩展接口
 */
public interface IBakCadreAddStrategyService {

    List<BakCadreAddStrategyBO> calculateAddStrategy(List<DynamicObject> bakCadres);
}
