/*
 * Lombok-generated data holder carrying a single flag for whether repair is needed.
 */
package com.avast.bc.agent.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AgentRepairNeeded {
  
  boolean repairNeeded;
  
}
