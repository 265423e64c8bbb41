package kd.sihc.soebs.common.constants;

/**
 * @Description OCR模板编码常量类
 */
public interface OcrTemplateNumberConstants {

    /**
     * 身份证正面
     */
    String ID_CARD_FRONT = "OPM-IDCardFront";

    /**
     * 身份证反面
     */
    String ID_CARD_BACK = "OPM-IdCardBack";
}
