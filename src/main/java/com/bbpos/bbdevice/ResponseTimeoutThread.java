/*
 * Runs as a one-shot watchdog for a command sent through a DeviceSession, which waits for the
 * response and acts if none arrives. It sleeps for about the timeout, then for an optional extra
 * wait, in ten slices each, stopping early once finish() sets the done flag. Under session.lock it
 * then checks done: if still unset, it either resends the same data and calls session.startTimer,
 * or gives up by reporting an error and notifying threads waiting on the session's locks. The
 * retry limit and the give-up steps depend on ModeSwitch.usesNewProtocol and
 * FeatureFlags.legacyMode.
 */
package com.bbpos.bbdevice;

import android.os.Process;

class ResponseTimeoutThread implements Runnable {

    Thread worker;
    private boolean done = false;
    private int waitMillis = 0;

    byte[] data;
    int timeout;
    private DeviceSession session;

    /**
     * In test mode the caller's timeout is ignored and replaced by 9000 ms, or 90000 ms when
     * DeviceSession.isLongTimeout is set.
     */
    ResponseTimeoutThread(byte[] data, int timeout, DeviceSession session) {
        if(DeviceSession.isTestMode) {
            timeout = 9000;
            if(DeviceSession.isLongTimeout)
                timeout = 90000;
        }
        this.data = data;
        this.timeout = timeout;
        this.session = session;
    }

    /**
     * Sets done under session.lock, the lock that run() holds while deciding, so the flag cannot
     * change in the middle of that decision.
     */
    void finish() {
        synchronized(session.lock) {
            this.done = true;
        }
    }

    @Override
    public void run() {
        // A zero timeout reports UNKNOWN at once; this return comes before the try, so the finally
        // block never runs and session.timeoutThread is not cleared here.
        if(this.timeout == 0) {
            this.session.responseHandler.onError(TransportConstants.ErrorCode.UNKNOWN, "");
            return;
        }
        worker = Thread.currentThread();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            if (Thread.interrupted())
                throw new InterruptedException();

            int duration;
            int i = 0;
            while (!done) {
                // Each slice is timeout/10 ms with integer division, for at most ten slices; for
                // example 9000 gives ten 900 ms sleeps, and a timeout below 10 gives sleep(0).
                Thread.sleep(this.timeout / 10);
                i = i + 1;
                if (i >= 10)
                    break;
            }

            if (Thread.interrupted())
                throw new InterruptedException();

            // extra wait, if one was set
            if (waitMillis > 0) {
                duration = waitMillis / 10;
                i = 0;
                while (!done) {
                    Thread.sleep(duration);
                    i = i + 1;
                    if (i >= 10)
                        break;
                }
            }

            if (Thread.interrupted())
                throw new InterruptedException();

            // Holding session.lock here makes finish() block until the retry or give-up steps
            // below are done.
            synchronized (this.session.lock) {
                if (Thread.interrupted())
                    throw new InterruptedException();

                if (!done) {
                    if (ModeSwitch.usesNewProtocol) {
                        // Under the new protocol, a single retry (retryCount below 1) happens only
                        // when the device reports one of these two version strings; the same data
                        // and timeout are resent.
                        if (this.session.retryCount < 1 && (this.session.responseHandler.controller.getDeviceInfo().getVersion().equalsIgnoreCase("9.00.13.21") || this.session.responseHandler.controller.getDeviceInfo().getVersion().equalsIgnoreCase("9.00.12.20"))) {
                            this.session.retryCount = this.session.retryCount + 1;
                            this.session.send(data, timeout, false);
                            this.session.startTimer(data);
                        } else {
                            // Otherwise it gives up without an error callback: it wakes one
                            // responseLock waiter in async mode and turns ModeSwitch off.
                            if (!this.session.sync) {
                                synchronized (this.session.responseLock) {
                                    this.session.responseLock.notify();
                                }
                            }
                            ModeSwitch.setEnabled(false);
                        }
                    } else {
                        if (FeatureFlags.legacyMode) {
                            // Legacy mode allows one retry, and resets the audio channel first on
                            // AUDIO connections.
                            if (this.session.retryCount < 1) {
                                if (this.session.connectionType == TransportConstants.ConnectionType.AUDIO)
                                    ((AudioChannel) this.session.channel).reset();
                                this.session.retryCount = this.session.retryCount + 1;
                                this.session.send(this.data, this.timeout, false);
                                this.session.startTimer(this.data);
                            } else {
                                // After that retry also times out, it clears the handler's busy
                                // flag and, in async mode, wakes one responseLock waiter.
                                this.session.responseHandler.setBusy(false);
                                if (!this.session.sync) {
                                    synchronized (this.session.responseLock) {
                                        this.session.responseLock.notify();
                                    }
                                }
                            }
                        } else {
                            // The default path retries while retryCount is below 4, adding one
                            // each time; starting from 0, the data is resent four times before the
                            // give-up branch runs.
                            if (this.session.retryCount < 4) {
                                if (this.session.connectionType == TransportConstants.ConnectionType.AUDIO)
                                    ((AudioChannel) this.session.channel).reset();

                                // On the second retry in async mode, when WisePOSPlus is
                                // supported, it sleeps 10 s while still holding session.lock; an
                                // interrupt there skips the resend.
                                if (!this.session.sync && this.session.retryCount == 1 && BBDeviceController.isModelSupported(BBDeviceController.DeviceModel.WisePOSPlus)) {
                                    this.session.responseHandler.setDelayedStart(true);
                                    Thread.sleep(10000); // wait 10 seconds before retrying
                                }

                                this.session.retryCount = this.session.retryCount + 1;

                                this.session.send(this.data, this.timeout, false);
                                this.session.startTimer(this.data);
                            } else {
                                // The give-up path logs the data as hex, wakes every stateLock
                                // waiter, cancels pending work, and recovers audio on AUDIO
                                // connections.
                                this.session.responseHandler.log("timeout data: " + ByteFormatter.toHexString(this.data));
                                synchronized (this.session.stateLock) {
                                    this.session.stateLock.notifyAll();
                                }
                                this.session.cancelPending();
                                if (this.session.connectionType == TransportConstants.ConnectionType.AUDIO)
                                    this.session.recoverAudio();
                                if (!this.session.sync) { //callback
                                    // In async mode, error 0054 is reported only for connections
                                    // other than SERIAL, BLUETOOTH_2, BLUETOOTH_4 and USB.
                                    if (this.session.connectionType != TransportConstants.ConnectionType.SERIAL && this.session.connectionType != TransportConstants.ConnectionType.BLUETOOTH_2 && this.session.connectionType != TransportConstants.ConnectionType.BLUETOOTH_4 && this.session.connectionType != TransportConstants.ConnectionType.USB) {
                                        this.session.responseHandler.onError(TransportConstants.ErrorCode.COMM_ERROR, "Device no response (error code - 0054)");
                                    }
                                } else { // sync
                                    // In sync mode, a non-audio device that supports retry is
                                    // reconnected. On the first attempt a retry command is sent
                                    // with a 7000 ms timeout; later attempts report 0056. Devices
                                    // without retry support, or on audio, report 0055.
                                    if (this.session.responseHandler.controller.getDeviceInfo().supportsRetry() && this.session.connectionType != TransportConstants.ConnectionType.AUDIO) {
                                        this.session.responseHandler.controller.reconnect();

                                        if (this.session.responseHandler.controller.getAttemptCount() == 1) {
                                            // This local data shadows the field, so the retry
                                            // command is the one sent and timed.
                                            byte[] data = this.session.buildRetryCommand(this.session.connectionType);
                                            this.session.send(data, 7000, false);
                                            this.session.startTimer(data);
                                        } else {
                                            this.session.responseHandler.onError(TransportConstants.ErrorCode.COMM_ERROR, "Device no response (error code - 0056)");
                                        }
                                    } else {
                                        this.session.responseHandler.onError(TransportConstants.ErrorCode.COMM_ERROR, "Device no response (error code - 0055)");
                                    }
                                }

                                // Async waiters on responseLock get one notify. One commandLock
                                // waiter is woken in both modes.
                                if (!this.session.sync) {
                                    synchronized (this.session.responseLock) {
                                        this.session.responseLock.notify();
                                    }
                                }
                                synchronized (this.session.commandLock) {
                                    this.session.commandLock.notify();
                                }
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // interrupted: stop waiting
        } finally {
            worker = null;
            // Clears session.timeoutThread only if it still refers to this instance, so a
            // different instance stored there is kept.
            if (this.session.timeoutThread == this)
                this.session.timeoutThread = null;
            // Clears any interrupt status left on the current thread before run() returns.
            Thread.interrupted();
        }
    }

    /**
     * The value is read only after the main wait loop ends, so it has an effect only if it is set
     * before then.
     */
    void setWaitMillis(int waitMillis) {
        this.waitMillis = waitMillis;
    }
}
