/*
 * A single-method hook: implementations receive the whole batch of unsaved target bills at once
 * and decide what to persist.
 */
package kd.scm.common.util.botpinterface;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 下推后对目标单（未保存）的处理，如保存、提交、审核
 */
public interface IHandleAfterPushBill {

	void process(List<DynamicObject> targetData);
}
