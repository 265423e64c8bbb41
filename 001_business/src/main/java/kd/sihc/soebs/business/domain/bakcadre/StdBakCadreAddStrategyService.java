/*
 * Decides, for each given reserve cadre, whether adding it creates a new reserve-cadre file or a
 * new version of the file already held for that person. The lookup is keyed by person id.
 */
package kd.sihc.soebs.business.domain.bakcadre;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.sihc.soebs.business.service.bakcadre.BakCadreAddStrategyBO;
import kd.sdk.sihc.soebs.business.service.bakcadre.IBakCadreAddStrategyService;
import kd.sdk.sihc.soecadm.enums.AddStrategy;

/**
 * 确定数据加入策略
 * 后备干部默认干部名册添加纳管时的处理策略
 *
 */
public class StdBakCadreAddStrategyService implements IBakCadreAddStrategyService {
    @Override
    public List<BakCadreAddStrategyBO> calculateAddStrategy(List<DynamicObject> bakCadres) {
        List<Long> personIds = new ArrayList<>(bakCadres.size());
        List<Long> existedBacCadrePersonIds = new ArrayList<>();
        bakCadres.stream().forEach(bakCadre -> personIds.add(bakCadre.getDynamicObject("person").getLong("id")));
        // Persons with an existing file come back keyed by person id. Each gets ADDVERSION
        // carrying that file.
        Map<Long,DynamicObject> existedBakCadres=BakCadreFileService.queryBakCadreFileByPerson(personIds);
        List<BakCadreAddStrategyBO> result= new ArrayList<>();
        existedBakCadres.forEach((key, value) -> {
            BakCadreAddStrategyBO bcmbo = new BakCadreAddStrategyBO();
            bcmbo.setCadre(value);
            bcmbo.setStrategy(AddStrategy.ADDVERSION);
            bcmbo.setPersonId(key);
            existedBacCadrePersonIds.add(key);
            result.add(bcmbo);
        });

        // Remaining persons get NEW with no cadre set. The result lists existing-file entries
        // first, then the rest in input order; a person repeated in the input without a file
        // yields repeated NEW entries.
        personIds.removeAll(existedBacCadrePersonIds);
        personIds.forEach(personId -> {
            BakCadreAddStrategyBO bcmbo = new BakCadreAddStrategyBO();
            bcmbo.setStrategy(AddStrategy.NEW);
            bcmbo.setPersonId(personId);
            result.add(bcmbo);
        });

        return result;
    }
}
