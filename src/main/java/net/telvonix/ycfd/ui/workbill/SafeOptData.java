package net.telvonix.ycfd.ui.workbill;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeOptData {
	/*
	*      DQ1    DQ1         MPBELT_0 ( 0.保险 1.普确 2.跨度 3.安全环 )
	           DQ2    DQ2          THIRD_0 (0.保险 1.标识 2.断路器 3.警示铭牌 )
	           RJ1    RJ1         DEPLOY_0  (0.加挂全线牌   1. 加车载台牌 2.挂地线编号牌 3.装设安全锁具及电子锁 4.加挂警示遮拦 5.加挂工作标识牌 )
	           RJ2    RJ2           DIS_VER_0 ( 0.无 1.断开高压  2.断开低压 ) 
	           RK1    RK1      INSERT_0 (0.停电检修走廊开口部分与邻运设备加装硬质隔离护罩 1.安装标准防误闭锁) 
	           */
	public static final JSONObject jsonSafeOpt;
	static{
		// Each value lists option digits from the table above, so DQ2 and RJ2 select only option
		// 0.
		jsonSafeOpt = new JSONObject();
		try {
			jsonSafeOpt.put("DQ1", "0123");
			jsonSafeOpt.put("DQ2", "0");
			jsonSafeOpt.put("RJ1", "012345");
			jsonSafeOpt.put("RK1", "01");
			jsonSafeOpt.put("RJ2", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
