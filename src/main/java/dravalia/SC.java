/*
 * Mirrors the three ints in values to the record store scorestable, one int written by
 * DataOutputStream per record. The constructor loads existing records or, on first run, writes the
 * defaults, and save overwrites those same records. Store errors are swallowed, leaving values
 * unchanged.
 */
package dravalia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SC
   {
   /**
    * Defaults for a new store; value i lives in record id i+1, since record ids start at 1.
    */
   public int[] values = { 1, 1, 1};
   
   public SC()
      {
      RecordStore rs = null;
      
      try 
         {
         rs = RecordStore.openRecordStore("scorestable", true); // This open recordstore if it exists else it will create the recordstore
         // Any record present is taken to mean all three exist; a missing id throws into the empty
         // catch.
         if (rs.getNumRecords() > 0)
            {
            for (int i = 0; i < values.length; i++)
               {
               byte [] record = rs.getRecord(i+1); 
               DataInputStream istream = new DataInputStream(new ByteArrayInputStream(record, 0, record.length));
               values[i] = istream.readInt();
               }
            }
         else /* first time */
            {
            for (int i = 0; i < values.length; i++)
               {
               ByteArrayOutputStream bstream = new ByteArrayOutputStream(4*3);
               DataOutputStream ostream = new DataOutputStream(bstream);
               ostream.writeInt(values[i]);
               ostream.flush();
               ostream.close();
               byte [] record = bstream.toByteArray();
               // On a new store, addRecord assigns ids 1, 2 and 3 in order, matching the i+1 ids
               // used for reading and saving.
               rs.addRecord(record, 0, record.length); 
               }
            }
         } 
      catch (Exception e) 
         {
         }                                  
      finally 
         {   
         try 
            {
            // The store is closed in finally so it is released even after a failed read or write.
            if (rs != null) rs.closeRecordStore();
            } 
         catch (Exception e2) 
            {
            }
         }
      }

   public void save()
      {
      RecordStore rs = null;
      
      try 
         {
         rs = RecordStore.openRecordStore("scorestable", true); // This open recordstore if it exists else it will create the recordstore
         for (int i = 0; i < values.length; i++)
            {
            ByteArrayOutputStream bstream = new ByteArrayOutputStream(4*3);
            DataOutputStream ostream = new DataOutputStream(bstream);
            ostream.writeInt(values[i]);
            ostream.flush();
            ostream.close();
            byte [] record = bstream.toByteArray();
            // setRecord needs the id to exist already, so save depends on the constructor having
            // created the records.
            rs.setRecord(i+1, record, 0, record.length); 
            }
         } 
      catch (Exception e) 
         {
         }                                  
      finally 
         {   
         try 
            {
            if (rs != null) rs.closeRecordStore();
            } 
         catch (Exception e2) 
            {
            }
         }
      }
      
   }
