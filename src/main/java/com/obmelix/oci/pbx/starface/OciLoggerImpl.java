/*
 * Wraps a commons-logging Log in two ways. The plain error, warn, info and debug methods pass
 * straight through. The oci-prefixed variants first compare the message level against a threshold
 * that can be changed at any time, then prepend a fixed prefix and delegate to the plain methods.
 */
package com.obmelix.oci.pbx.starface;

import org.apache.commons.logging.Log;

public class OciLoggerImpl implements OciLogger {
	private final String logPrefix;
	private final Log log;
	private OciLogLevel ociLogLevel;
	public OciLoggerImpl(Log log, String logPrefix) {
		this.log = log;
		// The trailing space keeps the prefix apart from the message, so prefix [X] and message hi
		// come out as [X] hi.
		this.logPrefix = logPrefix + " ";
		// Until setOciLogLevel is called, only ociError and ociWarn messages get through.
		this.ociLogLevel = OciLogLevel.WARN;
	}
	public void setOciLogLevel(OciLogLevel logLevel) {
		this.ociLogLevel = logLevel;
	}
	@Override
	public  void error(Object msg) {
		log.error(msg);
	}
	@Override
	public  void error(Object msg, Throwable e) {
		log.error(msg, e);
	}
	@Override
	public  void warn(Object msg) {
		log.warn(msg);
	}
	@Override
	public  void warn(Object msg, Throwable e) {
		log.warn(msg, e);
	}
	@Override
	public  void info(Object msg) {
		log.info(msg);
	}
	@Override
	public  void info(Object msg, Throwable e) {
		log.info(msg, e);
	}
	@Override
	public  void debug(Object msg) {
		log.debug(msg);
	}
	@Override
	public  void debug(Object msg, Throwable e) {
		log.debug(msg, e);
	}
	@Override
	public void ociError(Object msg){
		// A message passes when the threshold's ordinal is at or past its level. With threshold
		// INFO, ociDebug is dropped because DEBUG comes after INFO, while ociError passes.
		if(ociLogLevel.compareTo(OciLogLevel.ERROR)>=0){
			error(logPrefix+msg);
		}
	}
	@Override
	public void ociError(Object msg, Throwable e){
		if(ociLogLevel.compareTo(OciLogLevel.ERROR)>=0){
			error(logPrefix+msg,e);
		}
	}
	@Override
	public void ociWarn(Object msg){
		if(ociLogLevel.compareTo(OciLogLevel.WARN)>=0){
			warn(logPrefix+msg);
		}
	}
	@Override
	public void ociWarn(Object msg, Throwable e){
		if(ociLogLevel.compareTo(OciLogLevel.WARN)>=0){
			warn(logPrefix+msg,e);
		}
	}
	@Override
	public void ociInfo(Object msg){
		if(ociLogLevel.compareTo(OciLogLevel.INFO)>=0){
			info(logPrefix+msg);
		}
	}
	@Override
	public void ociInfo(Object msg, Throwable e){
		if(ociLogLevel.compareTo(OciLogLevel.INFO)>=0){
			info(logPrefix+msg,e);
		}
	}
	@Override
	public void ociDebug(Object msg){
		if(ociLogLevel.compareTo(OciLogLevel.DEBUG)>=0){
			debug(logPrefix+msg);
		}
	}
	@Override
	public void ociDebug(Object msg, Throwable e){
		if(ociLogLevel.compareTo(OciLogLevel.DEBUG)>=0){
			debug(logPrefix+msg,e);
		}
	}
	/**
	 * Declaration order sets the ordinals the oci methods compare, so reordering these constants
	 * changes which messages pass. ERROR is the strictest threshold and DEBUG lets every oci
	 * message through.
	 */
	public static enum OciLogLevel{
		ERROR,WARN,INFO,DEBUG
	}
}
