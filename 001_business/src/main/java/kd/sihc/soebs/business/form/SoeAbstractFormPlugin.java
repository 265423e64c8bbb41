/*
 * Runs a backend operation in place of a form operation, then chains the form to a follow-up
 * business operation. Before a form operation, the subclass's beforeCheckAuthor supplies an
 * entity, an operation key and ids. That operation is executed server-side, the form operate key
 * is recorded in a do-nothing map in the page cache, and partial results are cached as JSON. After
 * the form operation succeeds, the business operation is invoked again on the view. When it
 * completes, the cached result can be shown on the parent view. Every page-cache key ends with the
 * page id, so this state is kept per page.
 */
package kd.sihc.soebs.business.form;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.portal.util.SerializationUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.sihc.soebs.business.form.events.BeforeCheckAuthorEventArgs;
import kd.sihc.soebs.business.form.events.ExecCheckAuthorEventArgs;
import kd.sihc.soebs.business.form.events.PreAfterDoOperationEventArgs;

public abstract class SoeAbstractFormPlugin extends AbstractFormPlugin implements AbstractFormPluginApi {

	private static final Log LOG = LogFactory.getLog(SoeAbstractFormPlugin.class);

	/**
	 * 单据操作: CACHE_OPERATION:{operateKey}{pageId}
	 */
	private static final String CACHE_OPERATION = "CACHE_OPERATION:";

	/**
	 * DoNothing操作: CACHE_DO_NOTHING_MAP:pageId
	 */
	private static final String CACHE_DO_NOTHING_MAP = "CACHE_DO_NOTHING_MAP:";

	/**
	 * 操作组合: CACHE_BUS_OP_MAP:pageId
	 */
	private static final String CACHE_BUS_OP_MAP = "CACHE_BUS_OP_MAP:";

	/**
	 * Executes the operation described by the beforeCheckAuthor hook. It does nothing unless an
	 * entity number, an operation key and at least one id are all present.
	 */
	@Override
	public void execCheckAuthor(ExecCheckAuthorEventArgs execCheckAuthorEventArgs,
                                BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
		BeforeCheckAuthorEventArgs eventArgs = execCheckAuthorEventArgs.getBeforeCheckAuthorEventArgs();
		OperateOption operateOption = eventArgs.getOperateOption();
		// A null option is replaced by a default only for this call; the event args still hold
		// null.
		if (operateOption == null) {
			operateOption = OperateOption.create();
		}
		boolean noCancel = StringUtils.isNotEmpty(eventArgs.getEntityNumber())
				&& StringUtils.isNotEmpty(eventArgs.getOperationKey()) && eventArgs.getIds() != null
				&& eventArgs.getIds().length > 0;
		if (!noCancel) {
			return;
		}
		// The form operate key is recorded before executing, so afterDoOperation later recognises
		// this operation as one whose result needs follow-up.
		AbstractOperate operate = putCacheDoNothing(beforeDoOperationEventArgs);
		eventArgs.setCancel(false);
		OperationResult operationResult = OperationServiceHelper.executeOperate(eventArgs.getOperationKey(),
				eventArgs.getEntityNumber(), eventArgs.getIds(), operateOption);
		// With no result there is nothing to cache or show, and the form operation continues
		// uncancelled.
		if (operationResult == null) {
			LOG.warn("SoeAbstractFormPlugin.execCheckAuthor warning  operationResult : {}", operationResult);
			return;
		}
		// Subclasses may adjust the result here, before operationResultHelper judges it.
		updateOperationResult(operationResult, operate.getOperateKey());
		operationResultHelper(beforeDoOperationEventArgs, operationResult, operate.getOperateKey(),
				execCheckAuthorEventArgs.getBeforeCheckAuthorEventArgs());
	}

	/**
	 * Adds the current form operate key to the do-nothing map kept as JSON in the page cache,
	 * keeping any existing entry. It returns the operate so the caller can read its key.
	 */
	private AbstractOperate putCacheDoNothing(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
		final String doNothingStr = getPageCache().get(CACHE_DO_NOTHING_MAP + getView().getPageId());
		AbstractOperate operate = (AbstractOperate) beforeDoOperationEventArgs.getSource();
		HashMap<String, String> doNothingMap = new HashMap<>(8);
		if (StringUtils.isNotEmpty(doNothingStr)) {
			// The deserialised map replaces the fresh one, so keys recorded by earlier operations
			// on the same page are kept.
			doNothingMap = SerializationUtils.fromJsonString(doNothingStr, HashMap.class);
		}
		if (!doNothingMap.containsKey(operate.getOperateKey())) {
			doNothingMap.put(operate.getOperateKey(), operate.getOperateKey());
		}
		getPageCache().put(CACHE_DO_NOTHING_MAP + getView().getPageId(), SerializationUtils.toJsonString(doNothingMap));
		return operate;
	}

	/**
	 * 处理业务操作结果
	 *
	 * @param beforeDoOperationEventArgs
	 * @param operationResult
	 * @param operateKey
	 * @param beforeCheckAuthorEventArgs
	 */
	private void operationResultHelper(BeforeDoOperationEventArgs beforeDoOperationEventArgs,
                                       OperationResult operationResult, String operateKey, BeforeCheckAuthorEventArgs beforeCheckAuthorEventArgs) {
		LOG.info("SoeAbstractFormPlugin.operationResultHelper operationResult : {}", operationResult);
		boolean isSuccess = operationResult.isSuccess();
		List<Object> successPkIds = operationResult.getSuccessPkIds();
		// There are three outcomes. A partial failure, or a cancelShowAllFail request, caches the
		// result for afterDoOperation. A full failure cancels the form operation and shows the
		// errors. A full success lets the form operation run. For example, with 3 ids of which 2
		// succeed, isSuccess is false with 2 success ids, so the result is cached.
		if ((!isSuccess && successPkIds != null && successPkIds.size() > 0)
				|| beforeCheckAuthorEventArgs.isCancelShowAllFail()) {
			// The key joins operate key and page id with no separator, matching the lookups in
			// afterDoOperation and doReturnDataToParent.
			String cacheKey = CACHE_OPERATION + operateKey + getView().getPageId();
			getPageCache().put(cacheKey, SerializationUtils.toJsonString(operationResult));
		} else if (!isSuccess) {
			beforeDoOperationEventArgs.setCancel(true);
			this.getView().showOperationResult(operationResult);
		}
	}

	/**
	 * Runs before every form operation. It builds the author-check args from the operate's option
	 * and lets the subclass fill them. It then runs execCheckAuthor with the original args, so
	 * that method can cancel the form operation.
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		BeforeCheckAuthorEventArgs beforeCheckAuthorEventArgs = new BeforeCheckAuthorEventArgs(this);
		AbstractOperate operate = (AbstractOperate) args.getSource();
		beforeCheckAuthorEventArgs.setOption(operate);
		beforeCheckAuthor(beforeCheckAuthorEventArgs);
		ExecCheckAuthorEventArgs checkAuthorEventArgs = new ExecCheckAuthorEventArgs(this);
		checkAuthorEventArgs.setBeforeCheckAuthorEventArgs(beforeCheckAuthorEventArgs);
		execCheckAuthor(checkAuthorEventArgs, args);
	}

	/**
	 * Runs after every form operation. For operate keys found in the do-nothing map, the cached
	 * result goes to doRemoveFailRow. Then the subclass hook and doOperationResult run with the
	 * same map.
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		HashMap<String, String> doNothingMap = getCacheMap(CACHE_DO_NOTHING_MAP);
		if (doNothingMap.containsKey(afterDoOperationEventArgs.getOperateKey())) {
			String operationStr = getPageCache()
					.get(CACHE_OPERATION + afterDoOperationEventArgs.getOperateKey() + getView().getPageId());
			removeFailRow(afterDoOperationEventArgs, operationStr);
		}
		PreAfterDoOperationEventArgs preAfterDoOperationEventArgs = new PreAfterDoOperationEventArgs(this);
		preAfterDoOperationEventArgs.setAfterDoOperationEventArgs(afterDoOperationEventArgs);
		preAfterDoOperation(preAfterDoOperationEventArgs);
		doOperationResult(preAfterDoOperationEventArgs, doNothingMap);
	}

	/**
	 * 删除结果中的失败行
	 *
	 * @param afterDoOperationEventArgs
	 * @param operationStr
	 */
	private void removeFailRow(AfterDoOperationEventArgs afterDoOperationEventArgs, String operationStr) {
		// Without a cached result, doRemoveFailRow is not called.
		if (StringUtils.isNotEmpty(operationStr)) {
			OperationResult cacheOperationResult = SerializationUtils.fromJsonString(operationStr,
					OperationResult.class);
			doRemoveFailRow(cacheOperationResult, afterDoOperationEventArgs);
		}
	}

    /**
     * Finalises the form operation's result. If the result succeeded and its operate key is in the
     * do-nothing map, this triggers the business operation named by the pre-after args.
     */
    @Override
    public void doOperationResult(PreAfterDoOperationEventArgs preAfterDoOperationEventArgs, HashMap<String, String> doNothingMap) {
	    AfterDoOperationEventArgs afterDoOperationEventArgs = preAfterDoOperationEventArgs.getAfterDoOperationEventArgs();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult == null) {
            return;
        }
        updateOperationResult(operationResult, afterDoOperationEventArgs.getOperateKey());
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Operator precedence groups this as (partial failure and cancelShowTip) or execAllFail.
        // In either case the result becomes a plain success, so no error tip appears and the
        // chaining below can go ahead.
        if (!operationResult.isSuccess() && successPkIds != null && successPkIds.size() > 0
                && preAfterDoOperationEventArgs.isCancelShowTip() || preAfterDoOperationEventArgs.isExecAllFail()) {
            operationResult.setSuccess(true);
            operationResult.setAllErrorInfo(Collections.emptyList());
            operationResult.setValidateResult(new ValidateResultCollection());
        }
        HashMap<String, String> busOpMap = getCacheMap(CACHE_BUS_OP_MAP);
        LOG.info("SoeAbstractFormPlugin.doOperationResult operationKey : {}", preAfterDoOperationEventArgs.getOperationKey());
        if (operationResult.isSuccess() && doNothingMap.containsKey(afterDoOperationEventArgs.getOperateKey())
                && StringUtils.isNotEmpty(preAfterDoOperationEventArgs.getOperationKey())) {
            // Only the first do-nothing key mapped to a business operation key is kept; later ones
            // leave the mapping as it is.
            if (!busOpMap.containsKey(preAfterDoOperationEventArgs.getOperationKey())) {
                busOpMap.put(preAfterDoOperationEventArgs.getOperationKey(), afterDoOperationEventArgs.getOperateKey());
            }
            // The map is saved before invoking, because the invoked operation's own
            // afterDoOperation reads it through doReturnDataToParent.
            getPageCache().put(CACHE_BUS_OP_MAP + getView().getPageId(), SerializationUtils.toJsonString(busOpMap));
            // 重新触发业务操作
            getView().invokeOperation(preAfterDoOperationEventArgs.getOperationKey());
        }
        // This runs for every result, including the re-triggered business operation's own
        // afterDoOperation.
        doReturnDataToParent(preAfterDoOperationEventArgs, busOpMap);
    }

    /**
     * Acts only when the finished operation is the business operation itself. It looks up which
     * do-nothing key triggered that operation and fetches the result cached under that key. For
     * example, if do-nothing key "a" triggered business key "b", then when "b" succeeds with
     * showPartFailReason set, the result cached for "a" is shown.
     */
    private void doReturnDataToParent(PreAfterDoOperationEventArgs preAfterDoOperationEventArgs, HashMap<String, String> busOpMap) {
        AfterDoOperationEventArgs afterDoOperationEventArgs = preAfterDoOperationEventArgs.getAfterDoOperationEventArgs();
        if (preAfterDoOperationEventArgs.getOperationKey().equals(afterDoOperationEventArgs.getOperateKey())
                && afterDoOperationEventArgs.getOperationResult().isSuccess()
                && preAfterDoOperationEventArgs.isShowPartFailReason()) {
            String doNothingKey = busOpMap.get(afterDoOperationEventArgs.getOperateKey());
            String operationStr = getPageCache().get(CACHE_OPERATION + doNothingKey + getView().getPageId());
            returnDateToParent(afterDoOperationEventArgs, operationStr);
        }
    }

    /**
     * 回传缓存的操作结果到父界面
     *
     * @param afterDoOperationEventArgs
     * @param operationStr
     */
    private void returnDateToParent(AfterDoOperationEventArgs afterDoOperationEventArgs, String operationStr) {
        if (StringUtils.isNotEmpty(operationStr)) {
            OperationResult cacheOperationResult = SerializationUtils.fromJsonString(operationStr, OperationResult.class);
            // When the finished operate is a DefaultEntityOperate, it is re-initialised with an
            // empty parameter map before the cached result is shown.
            Object operationResult = afterDoOperationEventArgs.getSource();
            if (operationResult instanceof DefaultEntityOperate) {
                DefaultEntityOperate defaultEntityOperate = (DefaultEntityOperate) operationResult;
                defaultEntityOperate.initialize(Maps.newHashMapWithExpectedSize(0));
            }
            // The parent view displays the cached backend result, not the business operation's own
            // result. sendFormAction is then called for the parent view so that its display is
            // sent as well.
            getView().getParentView().showOperationResult(cacheOperationResult);
            getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * Reads a map stored as JSON under preKey plus the page id. A missing or empty entry yields a
     * new empty map, so callers get an empty map rather than null when nothing is stored.
     */
    private HashMap<String, String> getCacheMap(String preKey) {
        final String busOpStr = getPageCache().get(preKey + getView().getPageId());
        HashMap<String, String> busOpMap;
        if (StringUtils.isNotEmpty(busOpStr)) {
            busOpMap = SerializationUtils.fromJsonString(busOpStr, HashMap.class);
        } else {
            busOpMap = new HashMap<>(8);
        }
        return busOpMap;
    }

}
