/*
 * A train's request for a list of resources, with a two-step history of processing results. The
 * train and the list are fixed. Each setProcessingResult moves the current result into lastResult,
 * so the newest result can be compared with the one before.
 */
package cymenia.simulation.events.toinfrastructure;

import java.util.List;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * A train's request for infrastructure resources.
 *
 */
public class RequestResourceEvent {
	public RequestResourceEvent(AbstractTrainSimulator source, List<IInfrastructureResource> requestedResources) {
		this.source = source;
		this.requestedResources = requestedResources;
	}
	
	public AbstractTrainSimulator getSource() {
		return source;
	}
	
	public List<IInfrastructureResource> getRequestedResources() {
		return requestedResources;
	}
	
	/**
	 * Sets the new result; the one it replaces becomes the last result.
	 */
	public void setProcessingResult(RequestResult processingResult) {
		// Saved before the overwrite, or both fields would hold the new result: setting r1 then r2
		// leaves r2 current and r1 last.
		this.lastResult = this.processingResult;
		this.processingResult = processingResult;
	}
	
	public RequestResult getProcessingResult() {
		return processingResult;
	}
	
	/**
	 * @return the result before the current one, null until a second result is set
	 */
	public RequestResult getLastResult() {
		return lastResult;
	}
	private final AbstractTrainSimulator source;
	private final List<IInfrastructureResource> requestedResources;
	private RequestResult processingResult;
	private RequestResult lastResult;
}
