package flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * A named handler of one flow: HomeActivity hands each collector its flow with `collect(collector)`.
 */
interface ValueCollector<T> : FlowCollector<T>
