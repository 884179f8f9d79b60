package com.jalronix.mykitchen.data.model

import com.jalronix.mykitchen.network.data_agent.DataAgentImpl

abstract class BaseModel {
    /**
     * Every subclass reaches the same DataAgentImpl singleton through dataAgent.
     */
    protected val dataAgent = DataAgentImpl
}
