package com.zalsalor.nfc_network.service;

import static org.junit.Assert.assertEquals;

import com.zalsalor.nfc_network.request.DefaultRequestStruct;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkThreadTest {
	/** The binder's threads queue work while the work thread takes it off the queue. */
	@Test
	public void workQueuedFromSeveralThreadsIsAllDone() throws Exception {
		AtomicInteger done = new AtomicInteger();
		WorkThread worker = new WorkThread(new ThreadCallBack() {
			public void onRecvRequest(DefaultRequestStruct req) {
			}

			public void onRecvData(String data) {
				done.incrementAndGet();
			}
		});
		worker.start();
		Thread[] senders = new Thread[4];
		for (int i = 0; i < senders.length; i++) {
			senders[i] = new Thread(() -> {
				for (int j = 0; j < 5000; j++)
					worker.setWork(new DefaultWorkPart() {
						void RUN() {
						}
					});
			});
			senders[i].start();
		}
		for (Thread sender : senders)
			sender.join();
		for (int i = 0; i < 100 && done.get() < 20000; i++)
			Thread.sleep(100);
		worker.Stop();
		assertEquals(20000, done.get());
	}
}
