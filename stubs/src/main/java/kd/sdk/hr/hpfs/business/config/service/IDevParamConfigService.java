// Stand-in for the HR SDK's developer parameter service: a business parameter's value, from the store's
// hpfs_devparamconfig rows (businesskey -> businessvalue); none set gives null.
package kd.sdk.hr.hpfs.business.config.service;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

public interface IDevParamConfigService {

    static IDevParamConfigService getInstance() {
        return key -> {
            for (DynamicObject row : Store.rows("hpfs_devparamconfig")) {
                if (key.equals(row.getString("businesskey"))) {
                    return row.getString("businessvalue");
                }
            }
            return null;
        };
    }

    String queryBusinessValueByBusinessKey(String businessKey);
}
