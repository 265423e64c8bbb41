package kd.sihc.soebs.common.constants.dto.response;

/**
 * 通用响应结果
 */
public class ResponseDTO<T> {
}
