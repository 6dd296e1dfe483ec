package net.telvonix.ycfd.ui.workbill;

/**
 * 工作单的流程列表<br>
 */
public class WorkBillSurveyBean {
	private String TKP_SHT;  //工作票名称
	private String TTK_STA;   //当前状态
	private String TTK_ADR;   //工作地点
	private String TTKPER_NAM; //工作负责人

	/**
	 * The list adapter shows only its first 16 characters and needs at least that many.
	 */
	private String PLAEND_DTM; //到期时间
	private String TTK_NO;    //工作票编码
	private String todoNo;   //待办记录
	/**
	 * When this equals "01", the row tap passes true as the last argument to WorkBillInfoActivity.
	 */
	private String TTK_STANO; //状态标识
	private String nodeSht; //节点
	private String INSTANCE_NO;

	public String getTKP_SHT() {
		return TKP_SHT;
	}

	public void setTKP_SHT(String tKP_SHT) {
		TKP_SHT = tKP_SHT;
	}

	public String getTTK_STA() {
		return TTK_STA;
	}

	public void setTTK_STA(String tTK_STA) {
		TTK_STA = tTK_STA;
	}

	public String getTTK_ADR() {
		return TTK_ADR;
	}

	public void setTTK_ADR(String tTK_ADR) {
		TTK_ADR = tTK_ADR;
	}

	public String getTTKPER_NAM() {
		return TTKPER_NAM;
	}

	public void setTTKPER_NAM(String tTKPER_NAM) {
		TTKPER_NAM = tTKPER_NAM;
	}

	public String getPLAEND_DTM() {
		return PLAEND_DTM;
	}

	public void setPLAEND_DTM(String pLAEND_DTM) {
		PLAEND_DTM = pLAEND_DTM;
	}

	public String getTTK_NO() {
		return TTK_NO;
	}

	public void setTTK_NO(String tTK_NO) {
		TTK_NO = tTK_NO;
	}

	public String getTTK_STANO() {
		return TTK_STANO;
	}

	public void setTTK_STANO(String tTK_STANO) {
		TTK_STANO = tTK_STANO;
	}

	public String getINSTANCE_NO() {
		return INSTANCE_NO;
	}

	public void setINSTANCE_NO(String iNSTANCE_NO) {
		INSTANCE_NO = iNSTANCE_NO;
	}

	public String getTodoNo() {
		return todoNo;
	}

	public void setTodoNo(String todoNo) {
		this.todoNo = todoNo;
	}

	public String getNodeSht() {
		return nodeSht;
	}

	public void setNodeSht(String nodeSht) {
		this.nodeSht = nodeSht;
	}

}
