/*
 * Declares OCR text recognition for a stored image and face detection by image reference, both
 * returning AlgoResultData.
 */
package kd.sihc.soebs.common.entity.ocr;

public interface IHspmOcrService {

    /**
     * 图片文字识别
     */
    AlgoResultData distinguishOcrImage(String businessObject, String templateNumber, String url);

    /**
     * 人脸检测,识别图像对人脸分析
     *
     * @param imageUrl 图像地址
     */
    AlgoResultData detectFaceImage(String imageUrl);
}
