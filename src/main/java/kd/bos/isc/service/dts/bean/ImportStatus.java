/*
 * Lists the three outcomes an import can have, each paired with a localizable label.
 */
package kd.bos.isc.service.dts.bean;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * 导入状态
 */
public enum ImportStatus {

    SUCCESS(new MultiLangEnumBridge("成功", "ImportStatus_0", "bos-isc-service")),
    FAILED(new MultiLangEnumBridge("失败", "ImportStatus_1", "bos-isc-service")),
    IGNORED(new MultiLangEnumBridge("忽略", "ImportStatus_2", "bos-isc-service"));

    private final MultiLangEnumBridge desc;

    private ImportStatus(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    /**
     * 获取描述.
     *
     * @return 描述.
     */
    public String getDesc() {
        // The label is looked up through the bridge on every call instead of being stored as a
        // fixed string.
        return this.desc.loadKDString();
    }
}
