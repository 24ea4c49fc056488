/*
 * Returns null rather than an empty map, so callers of getExtColsMap must handle null.
 */
package kd.scm.common.service;

import java.util.LinkedHashMap;

import kd.sdk.scm.pbd.extpoint.IScmCostModelExtService;

/**
 * 成本模型扩展点SCM_PBD_COSTMODEL的默认实现：不追加固定列
 */
public class ScmCostModelExtServiceDefault implements IScmCostModelExtService {

	@Override
	public LinkedHashMap<String, Object> getExtColsMap() {
		return null;
	}
}
