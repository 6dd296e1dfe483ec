/*
 * Public-field record for one boxed item of a logistics batch; every measure, including weights,
 * dimensions and volume, is held as text.
 */
package net.telvonix.ycfd.entity;

/**
 * 箱件信息(LogisticNodeTotal.bzInfo)
 */
public class LogisticNodeEntity {
    public String bzid;   // 箱件编号
    public String bjmc;   // 部件名称
    public String dw;     // 单位
    public String sl;     // 数量
    public String bzfs;   // 包装方式
    public String mz;     // 毛重
    public String jz;     // 净重
    public String chang;  // 长
    public String kuan;   // 宽
    public String gao;    // 高
    public String tiji;   // 体积

    /**
     * Lists every field by name for logging; a null field prints as null.
     */
    @Override
    public String toString() {
        return "LogisticNodeEntity [bzid=" + bzid + ", bjmc=" + bjmc + ", dw=" + dw + ", sl=" + sl
                + ", bzfs=" + bzfs + ", mz=" + mz + ", jz=" + jz + ", chang=" + chang
                + ", kuan=" + kuan + ", gao=" + gao + ", tiji=" + tiji + "]";
    }
}
