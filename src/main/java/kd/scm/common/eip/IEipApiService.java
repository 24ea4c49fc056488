package kd.scm.common.eip;

import java.util.Map;

/**
 * EIP接口服务
 */
public interface IEipApiService {

	/**
	 * 调用接口
	 *
	 * @param param 接口参数
	 * @return 接口返回的JSON数据
	 */
	String process(Map<String, Object> param);
}
