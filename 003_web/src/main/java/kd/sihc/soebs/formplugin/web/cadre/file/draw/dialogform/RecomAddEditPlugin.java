/*
 * Backs the dialog for adding or editing one recommendation-experience entry. The parent form
 * passes the entry's values as custom parameters. When "recomorgtype" is "1", the free-text fields
 * recomorgtext/recomerout are shown and the reference fields recomorg/recomer are hidden; any
 * other value reverses this. The same rule is applied on load and whenever the type changes. After
 * a successful "do_save" operation, the data entity and its key fields go back to the parent in a
 * map, and the dialog closes.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.dialogform;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 推荐经历明细新增和编辑
 */
public class RecomAddEditPlugin extends AbstractFormPlugin {
	
	private static final Log LOG = LogFactory.getLog(RecomAddEditPlugin.class);
	
	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		//获取页面显示参数
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		String reporgtype = "";
		// In add mode the type comes from the "reporgtype" parameter; in edit mode it comes from
		// "recomorgtype". For any other status the type stays "", which is then written to the
		// model and shows nothing.
		if(formShowParameter.getStatus().equals(OperationStatus.ADDNEW)){
			//新增时取父页面传入的推荐场合类型
			reporgtype = (String) formShowParameter.getCustomParam("reporgtype");
			setFormVisibility(reporgtype, formShowParameter);
		}else if(formShowParameter.getStatus().equals(OperationStatus.EDIT)){
			//编辑时取父页面传入的推荐场合类型
			reporgtype = (String) formShowParameter.getCustomParam("recomorgtype");
			//根据传入值设置字段可见性及值
			setFormVisibileAndValue(reporgtype, formShowParameter);
		}
		//在界面上将单据头的值设置上
		getModel().setValue("recomorgtype", reporgtype);
	}
	
	/**
	 * 判断推荐部门或推荐单位，根据值来设置表单属性显示及隐藏
	 * @param reporgtype
	 * @param formShowParameter
	 */
	private void setFormVisibility(String reporgtype,FormShowParameter formShowParameter) {
		// Add mode: for a non-"1" type, recomorg is pre-filled from the "reportorg" parameter, not
		// from "recomorg".
		if(HRStringUtils.equals(reporgtype, "1")){
			//上级单位推荐，设置控件可见和不可见
			getView().setVisible(false, new String[]{"recomorg"});
			getView().setVisible(true,new String[]{"recomorgtext"});
			getView().setVisible(true,new String[]{"recomerout"});
			getView().setVisible(false, new String[]{"recomer"});
			getModel().setValue("recomorgtext", formShowParameter.getCustomParam("recomorgtext"));
			
		}else {
			//改为本单位来进行赋值
			getView().setVisible(true, new String[]{"recomorg"});
			getView().setVisible(false,new String[]{"recomorgtext"});
			getView().setVisible(false,new String[]{"recomerout"});
			getView().setVisible(true, new String[]{"recomer"});
			getModel().setValue("recomorg", formShowParameter.getCustomParam("reportorg"));
		}
	}
	
	/**
	 * Edit-mode counterpart of setFormVisibility. Here "recomorg" arrives as a Map, and only its
	 * "id" is written. A null map leaves the field unset.
	 */
	private void setFormVisibileAndValue(String reporgtype,FormShowParameter formShowParameter) {
		if(HRStringUtils.equals(reporgtype, "1")){
			//上级单位推荐，设置控件可见和不可见
			getView().setVisible(false, new String[]{"recomorg"});
			getView().setVisible(true,new String[]{"recomorgtext"});
			getView().setVisible(true,new String[]{"recomerout"});
			getView().setVisible(false, new String[]{"recomer"});
			getModel().setValue("recomorgtext", formShowParameter.getCustomParam("recomorgtext"));
		}else {
			//改为本单位来进行赋值
			getView().setVisible(true, new String[]{"recomorg"});
			getView().setVisible(false,new String[]{"recomorgtext"});
			getView().setVisible(false,new String[]{"recomerout"});
			getView().setVisible(true, new String[]{"recomer"});
			//自定义参数传入的是Map，取其id赋值
			Map<String,String> customParam = (Map<String, String>) formShowParameter.getCustomParam("recomorg");
			if(null != customParam){
				getModel().setValue("recomorg", customParam.get("id"));
			}
		}
	}
	
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		//获取页面显示参数
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		//编辑时需要加载的数据
		if(OperationStatus.EDIT == formShowParameter.getStatus()){
			//获取所有单据头绑定字段值
			Map<String,Object> customParams = formShowParameter.getCustomParams();
			getModel().setValue("recomeva", customParams.get("recomeva"));
			getModel().setValue("recomorgtype", customParams.get("recomorgtype"));
			// Only the fields visible for the type are copied. A "1" type fills the two text
			// fields; any other type fills the two references by their "id" entries. Absent maps
			// are skipped.
			if(customParams.get("recomorgtype").equals("1")){
				//上级单位推荐人
				getModel().setValue("recomorgtext", customParams.get("recomorgtext"));
				getModel().setValue("recomerout", customParams.get("recomerout"));
			}else{
				//本单位推荐人，接收的数据为Map，取其id赋值到界面上
				Map<String,String> recomorg = (Map<String, String>) customParams.get("recomorg");
				Map<String,String> recomer = (Map<String, String>) customParams.get("recomer");
				if(null != recomorg){
					getModel().setValue("recomorg", recomorg.get("id"));
				}
				if(null != recomer){
					getModel().setValue("recomer", recomer.get("id"));
				}
			}
			getModel().setValue("recomdate", customParams.get("recomdate"));
			// Refreshes the controls so the values set directly on the model show on screen.
			getView().updateView();
		}
		
	}
	
	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		//在新增/编辑页中开放保存按钮监听事件
		addClickListeners("btnsave");
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		OperationResult result = afterDoOperationEventArgs.getOperationResult();
		AbstractOperate operate =(AbstractOperate) afterDoOperationEventArgs.getSource();
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		FormShowParameter showParameter = getView().getFormShowParameter();
		// Only the "do_save" operation is handled; other operations fall through with no effect
		// here.
		if(HRStringUtils.equals(operateKey, "do_save")){
			// After a failed save the dialog stays open and nothing is returned.
			if(!result.isSuccess()){
				return;
			}
			// The map holds the whole data entity under "recomData" plus each field separately.
			// The parent can then read either form.
			Map<String,Object> returnData = new HashMap<>(16);
			//获取数据
			DynamicObject recomData = getModel().getDataEntity();
			//将数据存放在map中，并返回给父页面
			returnData.put("recomData", recomData);
			//获取推荐场合的类型判断值
			String recomorgtype = recomData.getString("recomorgtype");
			returnData.put("recomorgtype", recomorgtype);
			//根据推荐场合类型返回不同字段
			if(HRStringUtils.equals(recomorgtype, "1")){
				//对应的是上级单位的推荐
				returnData.put("recomorgtext", recomData.getString("recomorgtext"));
				returnData.put("recomerout", recomData.getString("recomerout"));
			}else {
				//本单位的推荐
				if(null != recomData.getDynamicObject("recomorg")){
					returnData.put("recomorg", recomData.getDynamicObject("recomorg"));
					returnData.put("recomorgtext", recomData.getDynamicObject("recomorg").getString("name"));
				}
				if(null != recomData.getDynamicObject("recomer")){
					returnData.put("recomer", recomData.getDynamicObject("recomer"));
					returnData.put("recomerout", recomData.getDynamicObject("recomer").getString("name"));
				}
			}
			returnData.put("recomdate", recomData.getString("recomdate"));
			returnData.put("recomeva", recomData.getString("recomeva"));
			// Echoes the row key the parent passed in, so the parent can tell which entry row this
			// result belongs to.
			returnData.put("key_event_entry_row", showParameter.getCustomParam("key_event_entry_row"));
			// Data is handed to the parent before close.
			getView().returnDataToParent(returnData);
			getView().close();
		}
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String propName = e.getProperty().getName();
		if(HRStringUtils.equals(propName, "recomorgtype")){
			//获取推荐场合的枚举值,来改变单据头页面对应字段的显示状况
			String reporgtype = getModel().getDataEntity().getString("recomorgtype");
			if(HRStringUtils.equals(reporgtype, "1")){
				//当为上级单位推荐时，表单改变待填的内容
				getView().setVisible(true, new String[]{"recomorgtext"});
				getView().setVisible(false, new String[]{"recomorg"});
				getView().setVisible(true,new String[]{"recomerout"});
				getView().setVisible(false, new String[]{"recomer"});
			}else {
				//本单位推荐，表单改变待填的内容
				getView().setVisible(false, new String[]{"recomorgtext"});
				getView().setVisible(true, new String[]{"recomorg"});
				getView().setVisible(false,new String[]{"recomerout"});
				getView().setVisible(true, new String[]{"recomer"});
			}
			
			
		}
	}

}
