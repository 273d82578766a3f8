/*
 * Stores and reads call-record rows through the DAO from AppDatabase, keeping the work off the
 * calling thread. addRecordInfo and deleteRecord start raw threads, and updateDuration subscribes
 * itself on the io scheduler. getAll, deleteRecordCompletable, renameRecord and
 * getRecordsCountForInterlocutor return cold Rx sources that do nothing until the caller
 * subscribes and picks a scheduler. Every DAO call goes through null-safe calls, so a null
 * database turns writes into silent no-ops.
 */
package ru.telvolin.connect.utils.record

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.telvolin.connect.database.AppDatabase
import ru.telvolin.connect.database.entity.CallRecord
import ru.telvolin.connect.utils.runOnUiThread

class RecordInfoHelper {

	companion object {

		fun addRecordInfo(
			callId: String,
			ourMsisdn: String,
			msisdn: String,
			incoming: Boolean,
			duration: Long,
			name: String,
			fileName: String,
			time: Long,
			callback: ((Long) -> Unit)?
		) {
			// The insert runs on a new thread. The callback, if given, receives the new row id on
			// the UI thread and is skipped when the database or DAO is null.
			Thread(Runnable {
				AppDatabase.get()
					?.callRecordDao()
					?.add(
						CallRecord(
							callId = callId,
							ourMsisdn = ourMsisdn,
							msisdn = msisdn,
							incoming = incoming,
							duration = duration,
							name = name,
							fileName = fileName,
							time = time
						)
					)?.let { id ->
						if (callback != null) {
							runOnUiThread { callback.invoke(id) }
						}
					}

			}).start()
		}

		fun getAll(): Observable<CallRecord> {
			// If the database is null, fromCallable gets null and the Single signals an error
			// instead of emitting an empty list.
			return Single.fromCallable {
				AppDatabase.get()?.callRecordDao()?.getAll()
			}.flatMapObservable {
				Observable.fromIterable(it)
			}
		}

		fun deleteRecord(recordId: Long) {
			Thread(Runnable {
				AppDatabase.get()
					?.callRecordDao()
					?.delete(recordId)
			}).start()
		}

		fun deleteRecordCompletable(recordId: Long): Completable {
			return Completable.fromAction {
				AppDatabase.get()
					?.callRecordDao()
					?.delete(recordId)
			}
		}

		/**
		 * Fire-and-forget: the result and the disposable are not kept, so callers cannot tell when
		 * or whether the update finished.
		 */
		fun updateDuration(recordId: Long, duration: Long) {
			Completable.fromAction {
				AppDatabase.get()
					?.callRecordDao()
					?.updateDuration(recordId, duration)
			}
				.subscribeOn(Schedulers.io())
				.subscribe()
		}

		fun renameRecord(recordId: Long, name: String): Completable {
			return Completable.fromAction {
				AppDatabase.get()
					?.callRecordDao()
					?.updateName(recordId, name)
			}
		}

		/**
		 * Filters in memory over every stored record. Example: five rows, three whose msisdn is in
		 * msisdnList, one of those with duration 0, gives a count of 2.
		 */
		fun getRecordsCountForInterlocutor(msisdnList: List<String>): Single<Int> {
			return Single.fromCallable {
				AppDatabase.get()?.callRecordDao()?.getAll()
			}.flatMap {
				Observable.fromIterable(it)
					.filter { callRecord -> msisdnList.contains(callRecord.msisdn) }
					.filter { callRecord -> callRecord.duration > 0 }
					.toList()
			}.map {
				it.size
			}
		}
	}
}
