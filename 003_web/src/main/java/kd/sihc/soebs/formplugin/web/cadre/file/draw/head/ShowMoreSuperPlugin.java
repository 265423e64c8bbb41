/*
 * Builds rows of person tiles (a head image beside a name) while the form's control metadata
 * loads. The tiles come from JSON lists passed in the custom parameters "depleader" and "supers",
 * and a block is hidden when its parameter is empty. loadCustomControlMetas sends each parameter
 * through drawFlex, which parses and caps the list. createLeadersFlexPanelAp then assembles the
 * tiles from the static get...Ap builders, and only the resulting child items are handed to the
 * target container. beforeBindData repeats the empty check on the same parameters so that a block
 * that got no tiles is not left visible.
 */
package kd.sihc.soebs.formplugin.web.cadre.file.draw.head;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sihc.soebs.business.util.StyleBuilder;

/**
 *
  * @description 更多上级 或者更多分管领导插件
 *
 */
public class ShowMoreSuperPlugin extends HRDataBaseEdit {



    private static final String NAME = "name";
    /**
     * Upper bound on tiles drawn per list; entries past the tenth in the JSON are dropped, not
     * paged.
     */
    private static final int SHOW_SIZE = 10;
    /**
     * drawFlex logs each parsed list at info level through this logger.
     */
    private static final Log LOGGER = LogFactory.getLog(ShowMoreSuperPlugin.class);


    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        // The parent hook runs first, then each parameter is drawn into its own container:
        // "depleader" fills "content2" and "supers" fills "content1".
        super.loadCustomControlMetas(args);
        drawFlex(args,"depleader","content2");
        drawFlex(args,"supers","content1");
    }

    /**
     * Turns the JSON list in custom parameter paramKey into tile metadata and appends it to args
     * as a map whose "id" is flexKey and whose "items" are the built controls; a missing or empty
     * parameter adds nothing. Each entry is read as a map with a "name" and an optional
     * "headsculpture".
     */
    private void drawFlex(LoadCustomControlMetasArgs args,String paramKey,String flexKey) {
        FormShowParameter source = (FormShowParameter) args.getSource();
        String param =(String)source.getCustomParam(paramKey);
        if(HRStringUtils.isNotEmpty(param)){
            List<Map<String, Object>> infoList = (List<Map<String, Object>>) SerializationUtils.fromJsonString(param, List.class);
            LOGGER.info("infoList=={}",infoList);
            // size is the smaller of the list length and SHOW_SIZE: 15 entries give 10, 3 entries
            // give 3.
            int size = infoList.size() <= SHOW_SIZE ? infoList.size() : SHOW_SIZE;
            // subList is a view, so the reverse below reorders the first size entries of infoList
            // itself.
            List<Map<String, Object>> realList = infoList.subList(0, size >= SHOW_SIZE ? SHOW_SIZE : size);
            // Reversing here and then walking the list backwards in createLeadersFlexPanelAp
            // leaves the tiles in the JSON's original order: [A, B, C] becomes [C, B, A], and the
            // loop from index 2 down to 0 adds A, B, C.
            Collections.reverse(realList);
            FlexPanelAp leadersFlexPanelAp = createLeadersFlexPanelAp(realList);
            Map<String, Object> mapHeadMap = new HashMap<>();
            mapHeadMap.put("id",flexKey);
            // Only the children of the built root panel are sent, so the tiles land directly
            // inside the existing container named by flexKey rather than inside a new "myflex"
            // panel.
            mapHeadMap.put("items",leadersFlexPanelAp.createControl().get("items"));
            args.getItems().add(mapHeadMap);
        }

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // These are the same parameters drawFlex reads; an empty one means its block received no
        // tiles.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String depleader = (String)formShowParameter.getCustomParam("depleader");
        String supers = (String)formShowParameter.getCustomParam("supers");
        if(HRStringUtils.isEmpty(depleader)){
            getView().setVisible(false,"depleader");
        }
        if(HRStringUtils.isEmpty(supers)){
            getView().setVisible(false,"supers");
        }
    }



    /**
     * Builds a root row panel and one tile per map, walking personList from its last element to
     * its first. A running index gives every control a distinct id and key suffix, four numbers
     * per person: the first tile uses 1 to 4, the second 5 to 8.
     */
    public static FlexPanelAp createLeadersFlexPanelAp( List<Map<String, Object>> personList) {
        FlexPanelAp myFlexFlexPanelAp = getMyFlexFlexPanelAp();
        int index=1;
        // 倒序遍历绘制
        for (int i = personList.size()-1; i >= 0; i--) {
            Map<String, Object> map = personList.get(i);
            FlexPanelAp personFlexPanelAp = getPersonFlexPanelAp(index++);
            FlexPanelAp personFlex1PanelAp = getPersonFlex1PanelAp(index++);
            LabelAp personNameLabelAp = getPersonNameLabelAp(index++);
            ImageAp headSculptureImageAp = getHeadSculptureImageAp(index++);

            // A missing "name" key yields an empty label rather than a null name.
            personNameLabelAp.setName(new LocaleString((String)map.getOrDefault("name","")));
            String pic = (String) map.getOrDefault("headsculpture", "");
            // With no "headsculpture" value the image keeps the default head icon set in
            // getHeadSculptureImageAp.
            if(HRStringUtils.isNotEmpty(pic)){
                headSculptureImageAp.setImageKey(HRImageUrlUtil.getImageFullUrl(pic));
            }
            // Nesting per tile: the row panel holds the image first and then a column panel that
            // holds the name label.
            personFlexPanelAp.getItems().add(headSculptureImageAp);
            personFlex1PanelAp.getItems().add(personNameLabelAp);
            personFlexPanelAp.getItems().add(personFlex1PanelAp);
            myFlexFlexPanelAp.getItems().add(personFlexPanelAp);
        }
        return myFlexFlexPanelAp;
    }

    /**
     * Root row container with the fixed id "kVcGY4BJCq". It neither wraps nor grows, so its tiles
     * stay on a single row.
     */
    public static  FlexPanelAp getMyFlexFlexPanelAp() {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("kVcGY4BJCq");
        ap.setDirection("row");
        ap.setAlignContent("flex-start");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(6);
        ap.setKey("myflex");
        ap.setWrap(false);
        ap.setGrow(0);

        return ap;
    }

    /**
     * Outer tile panel, a 133px by 50px row whose id and key carry the index suffix so that
     * repeated tiles do not collide. Its parent id is the root's fixed id.
     */
    public static FlexPanelAp getPersonFlexPanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQxj89uf" + index);
        ap.setDirection("row");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex容器"));
        ap.setKey("personflex" + index);
        ap.setParentId("kVcGY4BJCq");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("133px"));
        ap.setHeight(new LocaleString("50px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "5px", "5px", "5px").build());
        return ap;
    }

    /**
     * Inner column panel that holds the name label; its id and key also take the index suffix.
     */
    public static FlexPanelAp getPersonFlex1PanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQDUj89uf" + index);
        ap.setDirection("column");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex容器"));
        ap.setKey("personflex1" + index);
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("12px", "0px", "0px", "2px").build());
        return ap;
    }

    /**
     * Row panel with space-between alignment. Unlike the tile builders, its id and key are fixed,
     * so index only sets its position.
     */
    public static FlexPanelAp getPersonFlex2PanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iAUxj89uf");
        ap.setDirection("row");
        ap.setAlignItems("center");
        ap.setJustifyContent("space-between");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex容器"));
        ap.setKey("personflex2");
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0px", "0px", "0px").build());
        return ap;
    }

    /**
     * Round 24px avatar, since the 12px radius is half the width. It starts with the default head
     * icon, which createLeadersFlexPanelAp replaces when a picture path is given.
     */
    public static ImageAp getHeadSculptureImageAp(int index) {
        ImageAp ap = new ImageAp();
        ap.setImageKey("/icons/pc/other/default_head.png");
        ap.setId("micCxIk7ib" + index);
        ap.setRadius("12px");
        ap.setKey("headsculpture" + index);
        ap.setHeight(new LocaleString("24px"));
        ap.setParentId("P6iQxj89uf");
        ap.setWidth(new LocaleString("24px"));
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("12px", "0px", "0px", "0px").build());
        return ap;
    }



    /**
     * Name label, 90px wide in 14px font; index feeds only the id and key, and the display index
     * is always 1.
     */
    public static LabelAp getPersonNameLabelAp(int index) {
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWptkAU" + index);
        ap.setKey("personname" + index);
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString("标签"));
        ap.setFontSize(14);
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("3px", "4px", "0px", "4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

    /**
     * Blue rounded tag label with a fixed id and key and a shrink of 0, so it keeps its width when
     * space runs short.
     */
    public static LabelAp getPosTypeLabelAp() {
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("2");
        ap.setId("xYitSs6ULw");
        ap.setRadius("10px");
        ap.setKey("postype");
        ap.setForeColor("rgb(85, 130, 243)");
        ap.setIndex(2);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString("标签"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("3px", "0px", "0px", "0px").build());
        ap.setGrow(0);
        ap.setShrink(0);
        return ap;
    }

    /**
     * Position label styled like the name label, but with a fixed id and key instead of an index
     * suffix.
     */
    public static LabelAp getPositionLabelAp() {
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWdtkAU");
        ap.setKey("position");
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString("岗位"));
        ap.setFontSize(14);
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0x", "0px", "4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

}
